/*
 * Stand-in for the gpsinput library (org.dinopolis.gpstool.gpsinput), which no registry serves:
 * the real-time position through the Garmin link protocol. open() asks the receiver for PVT data,
 * a thread of its own reads the link packets and acknowledges each, and every PVT record with a
 * fix gives the location (degrees) and the altitude (metres above mean sea level); close() stops
 * the PVT data.
 */
package org.dinopolis.gpstool.gpsinput.garmin;

import org.dinopolis.gpstool.gpsinput.GPSGeneralDataProcessor;
import org.dinopolis.gpstool.gpsinput.GPSPosition;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GPSGarminDataProcessor extends GPSGeneralDataProcessor {

	static final int DLE = 0x10, ETX = 0x03;
	static final int ACK = 6, COMMAND = 10, PVT = 51;
	static final int START_PVT = 49, STOP_PVT = 50;

	private OutputStream out_;

	protected void opened() throws IOException {
		out_ = gps_device_.getOutputStream();
		send(COMMAND, START_PVT);
	}

	protected void closing() {
		try {
			if (out_ != null)
				send(COMMAND, STOP_PVT);
		} catch (IOException e) {
			System.err.println("GPSGarminDataProcessor: " + e.getMessage());
		}
		out_ = null;
	}

	/** Reads only what is available, so that the device is never closed under a blocked read. */
	private int next() throws IOException, InterruptedException {
		while (in_.available() <= 0) {
			if (!running_)
				throw new InterruptedException();
			Thread.sleep(20);
		}
		return in_.read();
	}

	/** A byte of the size, data or checksum, which the sender doubles when it is DLE. */
	private int unstuffed() throws IOException, InterruptedException {
		int b = next();
		if (b == DLE)
			next();
		return b;
	}

	/** DLE, id, size, data, checksum, DLE, ETX; a packet with a wrong checksum is dropped. */
	public void run() {
		try {
			while (running_) {
				if (next() != DLE)
					continue;
				int id = next();
				if (id == ETX || id == DLE)
					continue;
				int size = unstuffed();
				byte[] data = new byte[size];
				int sum = id + size;
				for (int i = 0; i < size; i++) {
					data[i] = (byte) unstuffed();
					sum += data[i] & 0xff;
				}
				sum += unstuffed();
				if (next() != DLE || next() != ETX || (sum & 0xff) != 0)
					continue;
				if (id != ACK)
					send(ACK, id);
				if (id == PVT && size >= 64)
					pvt(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
			}
		} catch (IOException e) {
			System.err.println("GPSGarminDataProcessor: " + e.getMessage());
		} catch (InterruptedException e) {
		}
	}

	/** A D800 record: fix at 16, latitude and longitude in radians at 26 and 34. */
	private void pvt(ByteBuffer d) {
		if (d.getShort(16) < 2)
			return;
		position_ = new GPSPosition(Math.toDegrees(d.getDouble(26)), Math.toDegrees(d.getDouble(34)));
		changeGPSData("location", position_);
		// the height above the WGS 84 ellipsoid at 0, plus msl_hght at 54
		changeGPSData("altitude", Float.valueOf(d.getFloat(0) + d.getFloat(54)));
	}

	/** A packet whose data is a 16-bit value, little-endian, as commands and ACKs are. */
	private synchronized void send(int id, int value) throws IOException {
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		p.write(DLE);
		p.write(id);
		int[] bytes = { 2, value & 0xff, value >> 8, -(id + 2 + (value & 0xff) + (value >> 8)) & 0xff };
		for (int b : bytes) {
			p.write(b);
			if (b == DLE)
				p.write(DLE);
		}
		p.write(DLE);
		p.write(ETX);
		out_.write(p.toByteArray());
		out_.flush();
	}
}
