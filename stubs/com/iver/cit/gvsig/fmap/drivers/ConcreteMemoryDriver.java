/*
 * Stand-in for the host program's ConcreteMemoryDriver: shapes in memory with their attribute
 * rows in a table model.
 */
package com.iver.cit.gvsig.fmap.drivers;

import com.iver.cit.gvsig.fmap.core.FShape;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class ConcreteMemoryDriver {

	private int shapeType;
	private Vector<FShape> shapes = new Vector<FShape>();
	private DefaultTableModel tableModel = new DefaultTableModel();

	public void setShapeType(int shapeType) {
		this.shapeType = shapeType;
	}

	public int getShapeType() {
		return shapeType;
	}

	public DefaultTableModel getTableModel() {
		return tableModel;
	}

	public synchronized void addShape(FShape shape, Object[] row) {
		shapes.add(shape);
		tableModel.addRow(row);
	}

	public FShape[] getShapes() {
		return shapes.toArray(new FShape[0]);
	}
}
