/*
 * Builds the .shp, .shx and .dbf wholly in memory, then writes them in that order. Export walks
 * the driver's shapes once: getParts splits each shape into coordinate arrays, record makes its
 * content and bounds grows the layer box, while the .shp length is summed. header then sizes both
 * buffers to their whole files before the loop adds record headers and .shx entries. Lengths and
 * offsets count 16-bit words, hence each halving.
 */
package com.pellatec.gpslocation.tools.utils;

import com.hardcode.gdbms.engine.values.Value;
import com.iver.cit.gvsig.fmap.MapContext;
import com.iver.cit.gvsig.fmap.core.FPoint2D;
import com.iver.cit.gvsig.fmap.core.FPolyline2D;
import com.iver.cit.gvsig.fmap.core.FShape;
import com.iver.cit.gvsig.fmap.drivers.ConcreteMemoryDriver;
import com.iver.cit.gvsig.fmap.layers.FLyrVect;
import com.iver.cit.gvsig.fmap.layers.VectorialDefaultAdapter;
import com.iver.andami.PluginServices;

import java.awt.Component;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

/**
 * Writes a memory layer as an ESRI shapefile: the .shp, .shx and .dbf beside the chosen file.
 * Points (the waypoint layer) or polylines (the track layer), with the attribute rows of the
 * layer: text, numbers and dates.
 */
public class ExportToSHP {

	private static final int SHP_POINT = 1;
	private static final int SHP_POLYLINE = 3;

	public void Export(MapContext mapContext, FLyrVect layer, File file) {
		ConcreteMemoryDriver driver = ((VectorialDefaultAdapter) layer.getSource()).getDriver();
		// Only a trailing .shp, in any case, is stripped: "ruta.SHP" gives base "ruta", while
		// "ruta.txt" stays whole and gives "ruta.txt.shp".
		String base = file.getPath().replaceFirst("\\.[sS][hH][pP]$", "");
		int type = driver.getShapeType() == FShape.POINT ? SHP_POINT : SHP_POLYLINE;
		ArrayList<ByteBuffer> records = new ArrayList<ByteBuffer>();
		Rectangle2D box = null;
		// 100 header bytes plus, for each shape, 8 bytes of record header and its content: one
		// point of 20 bytes makes 128.
		int shpLength = 100;
		for (FShape shape : driver.getShapes()) {
			double[][] parts = getParts(shape);
			records.add(record(type, parts));
			shpLength += 8 + records.get(records.size() - 1).limit();
			box = box == null ? bounds(parts) : box.createUnion(bounds(parts));
		}
		if (box == null)
			box = new Rectangle2D.Double();
		try {
			ByteBuffer shp = header(type, box, shpLength), shx = header(type, box, 100 + 8 * records.size());
			for (int i = 0; i < records.size(); i++) {
				ByteBuffer record = records.get(i);
				// The offset is read before the record goes into shp, so it is where this record
				// starts: the first, at byte 100, gets 50 words, and a 20-byte point content gets
				// length 10.
				shx.putInt(shp.position() / 2).putInt(record.limit() / 2);
				shp.putInt(i + 1).putInt(record.limit() / 2).put(record);
			}
			write(new File(base + ".shp"), shp);
			write(new File(base + ".shx"), shx);
			write(new File(base + ".dbf"), dbf(driver.getTableModel()));
		} catch (IOException e) {
			JOptionPane.showMessageDialog((Component) PluginServices.getMainFrame(), "<html>" + e.getMessage() + "</html>",
					PluginServices.getText(this, "Error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/** The coordinates of each part of the shape, x and y in turn. */
	private double[][] getParts(FShape shape) {
		if (shape instanceof FPoint2D)
			return new double[][] { { ((FPoint2D) shape).getX(), ((FPoint2D) shape).getY() } };
		ArrayList<double[]> parts = new ArrayList<double[]>();
		double[] part = new double[0], c = new double[6];
		for (PathIterator it = ((FPolyline2D) shape).getPathIterator(null); !it.isDone(); it.next()) {
			// A MOVETO after some points closes the current part, so "move a, line b, move c, line
			// d" gives parts [a,b] and [c,d], and the leading MOVETO makes no empty part.
			if (it.currentSegment(c) == PathIterator.SEG_MOVETO && part.length > 0) {
				parts.add(part);
				part = new double[0];
			}
			part = Arrays.copyOf(part, part.length + 2);
			part[part.length - 2] = c[0];
			part[part.length - 1] = c[1];
		}
		parts.add(part);
		return parts.toArray(new double[0][]);
	}

	private Rectangle2D bounds(double[][] parts) {
		// Starting from the first pair rather than an empty rectangle keeps the origin out of the
		// box: one point at (5,5) gives a zero-size box at (5,5). parts[0] must hold a pair, or
		// this throws.
		Rectangle2D box = new Rectangle2D.Double(parts[0][0], parts[0][1], 0, 0);
		for (double[] part : parts)
			for (int j = 0; j < part.length; j += 2)
				box.add(part[j], part[j + 1]);
		return box;
	}

	/** The 100-byte header shared by .shp and .shx, in a buffer of the file's length (in bytes). */
	private ByteBuffer header(int type, Rectangle2D box, int length) {
		// The file code and, at byte 24, the length in words are big-endian, the buffer's default,
		// so a 128-byte file stores 64. The absolute put leaves the position at 4, hence the jump
		// to 28.
		ByteBuffer b = ByteBuffer.allocate(length).putInt(9994).putInt(24, length / 2);
		b.position(28);
		// From byte 28 the header is little-endian: version, shape type and the box as four
		// doubles up to byte 68. Bytes 68 to 99 stay zero from allocate.
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(type);
		b.putDouble(box.getMinX()).putDouble(box.getMinY()).putDouble(box.getMaxX()).putDouble(box.getMaxY());
		b.position(100);
		return b.order(ByteOrder.BIG_ENDIAN);
	}

	private ByteBuffer record(int type, double[][] parts) {
		int points = 0;
		for (double[] part : parts)
			points += part.length / 2;
		// A point's content is the type (4 bytes) plus x and y (16). A polyline needs 44 for the
		// type, box and two counts, then 4 per part start and 16 per point, so one part of 3
		// points needs 96.
		int size = type == SHP_POINT ? 20 : 44 + 4 * parts.length + 16 * points;
		ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).putInt(type);
		if (type == SHP_POLYLINE) {
			Rectangle2D box = bounds(parts);
			b.putDouble(box.getMinX()).putDouble(box.getMinY()).putDouble(box.getMaxX()).putDouble(box.getMaxY());
			b.putInt(parts.length).putInt(points);
			// Each start is the index of the part's first point among all points, so parts of 2
			// and 3 points give 0 and 2.
			for (int i = 0, start = 0; i < parts.length; start += parts[i++].length / 2)
				b.putInt(start);
		}
		for (double[] part : parts)
			for (double v : part)
				b.putDouble(v);
		b.flip();
		return b;
	}

	/**
	 * The attribute table: text columns as C, numbers as N and dates as D, each column typed from
	 * its first row; names are cut to the ten characters dBASE allows.
	 */
	private ByteBuffer dbf(TableModel table) {
		// Works in two passes: first each column gets its type and width and every cell is
		// formatted, then the header and rows are written. The type comes from row 0 only, so a
		// later cell in an N or D column that isn't a Number or Date throws ClassCastException.
		// With no rows, every column is C and one byte wide.
		int rows = table.getRowCount(), cols = table.getColumnCount();
		char[] types = new char[cols];
		int[] lengths = new int[cols];
		String[][] cells = new String[rows][cols];
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
		int recordLength = 1;
		for (int c = 0; c < cols; c++) {
			Object first = rows > 0 ? value(table.getValueAt(0, c)) : null;
			types[c] = first instanceof Number ? 'N' : first instanceof Date ? 'D' : 'C';
			// Numbers are 19 wide with 6 decimals and dates 8 (yyyyMMdd). Text grows from 1 to its
			// longest value, but to at most 254 bytes.
			lengths[c] = types[c] == 'N' ? 19 : types[c] == 'D' ? 8 : 1;
			for (int r = 0; r < rows; r++) {
				Object v = value(table.getValueAt(r, c));
				cells[r][c] = v == null ? "" : types[c] == 'D' ? date.format((Date) v)
						: types[c] == 'N' ? String.format(Locale.ROOT, "%19.6f", ((Number) v).doubleValue())
						: v.toString();
				if (types[c] == 'C')
					lengths[c] = Math.min(254, Math.max(lengths[c], cells[r][c].getBytes(StandardCharsets.ISO_8859_1).length));
			}
			recordLength += lengths[c];
		}
		// The header is 32 bytes, plus 32 per field descriptor and one terminator byte, so two
		// columns give 97.
		int headerLength = 33 + 32 * cols;
		ByteBuffer b = ByteBuffer.allocate(headerLength + rows * recordLength + 1).order(ByteOrder.LITTLE_ENDIAN);
		Calendar now = Calendar.getInstance();
		b.put((byte) 3).put((byte) (now.get(Calendar.YEAR) - 1900)).put((byte) (now.get(Calendar.MONTH) + 1))
				.put((byte) now.get(Calendar.DAY_OF_MONTH));
		b.putInt(rows).putShort((short) headerLength).putShort((short) recordLength);
		for (int c = 0; c < cols; c++) {
			// Each descriptor is placed by position because only its first 18 of 32 bytes are
			// written; the rest stays zero.
			b.position(32 + 32 * c);
			String name = table.getColumnName(c);
			b.put(text(name.length() > 10 ? name.substring(0, 10) : name, 11, (byte) 0));
			b.put((byte) types[c]).putInt(0).put((byte) lengths[c]).put((byte) (types[c] == 'N' ? 6 : 0));
		}
		b.position(headerLength - 1);
		b.put((byte) 0x0D);
		for (int r = 0; r < rows; r++) {
			b.put((byte) ' ');
			for (int c = 0; c < cols; c++)
				b.put(text(cells[r][c], lengths[c], (byte) ' '));
		}
		b.put((byte) 0x1A);
		return b;
	}

	private static Object value(Object cell) {
		return cell instanceof Value ? ((Value) cell).getValue() : cell;
	}

	/** The text in ISO-8859-1, cut or padded to length. */
	private static byte[] text(String s, int length, byte pad) {
		byte[] src = s.getBytes(StandardCharsets.ISO_8859_1);
		byte[] out = new byte[length];
		for (int i = 0; i < length; i++)
			out[i] = i < src.length ? src[i] : pad;
		return out;
	}

	private void write(File file, ByteBuffer b) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Only bytes up to the position are written, and the stream closes even when write
			// throws.
			out.write(b.array(), 0, b.position());
		} finally {
			out.close();
		}
	}
}
