/*
 * Holds the border color, fill color, fill flag and stroke width used to draw a shape. Static
 * factories build a selection symbol, a measure symbol and a default symbol, and also symbols
 * whose colors come in turn from a fixed nine-color palette. The two static final symbols are
 * built once, when the class loads, and shared by every reader, so a setter called on one of them
 * changes it for all.
 */
package com.pellatec.gpslocation.tools.utils;

import java.awt.Color;

public class FSymbol {
	
	public static final FSymbol SELECTION_SYMBOL = getSymbolForSelection();
	public static FSymbol getSymbolForSelection() {
		// The border is the darker shade of the yellow fill, and the symbol is filled.
		return new FSymbol(new Color(255,255,0).darker(), new Color(255,255,0),  true, 1);
	} //getSymbolForSelection
	
	public static final FSymbol MEASURE_SYMBOL = getMeasureSymbol();
	public static FSymbol getMeasureSymbol() {
		return new FSymbol(new Color(255,200,0), new Color(255,200,0), false, 1);
	} //getMeasureSymbol
	
	public static FSymbol getDefaultSymbol() {
		return new FSymbol(new Color(0,0,255), new Color(0,255, 0), false, 1);
	} //getDefaultSymbol

	/**
	 * Arguments go in this order: border color, fill color, fill flag, stroke width.
	 */
	public FSymbol(Color bc, Color fc, boolean _filled, int strokeW){
		filled = _filled;
		borderColor = bc;
		fillColor = fc;
		strokeWidth = strokeW;
	} //Constructor
	
	/**
	 * Keeps the field defaults: filled, black border and fill, width 1.
	 */
	public FSymbol(){
		
	} //public Constructor
	
	private boolean filled = true;
	private Color borderColor = new Color(0, 0, 0);
	private Color fillColor = new Color(0, 0, 0);
	private int strokeWidth = 1; 
	
	public boolean isFilled() {
		return filled;
	}
	public void setFilled(boolean f) {
		this.filled = f;
	}
	public Color getBorderColor() {
		return borderColor;
	}
	public void setBorderColor(Color color) {
		this.borderColor = color;
	}
	public Color getFillColor() {
		return fillColor;
	}
	public void setFillColor(Color color) {
		this.fillColor = color;
	}
	public int getStrokeWidth() {
		return strokeWidth;
	}
	public void setStrokeWidth(int w) {
		this.strokeWidth = w;
	}
	
	public static Color validColor[] = new Color[9];
	static {
		// palette used in turn by getRandomColor
		try {
			validColor[0] = new Color(166,206,227);
			validColor[1] = new Color(178,223,138);
			validColor[2] = new Color(251,154,153);
			validColor[3] = new Color( 51,160, 44);
			validColor[4] = new Color(227, 26, 28);
			validColor[5] = new Color( 31,120,180);
			validColor[6] = new Color(253,191,111);
			validColor[7] = new Color(255,127,  0);
			validColor[8] = new Color(202,178,214);
			
		} catch (Throwable th) {
			System.out.println("COLOR ERROR: "+th.getMessage());		
		} //catch
		
	} //static
	
	/**
	 * The counter only grows; the modulo in getRandomColor keeps it in range, so the tenth call
	 * returns validColor[0] again.
	 */
	private static int validColorInd = 0;
	public static Color getRandomColor(){
		// Colors come in fixed palette order, not at random, and the counter is static, so all
		// callers share one sequence.
		return validColor[validColorInd++ % validColor.length];
	} //getRandomColor
	
	public static FSymbol createRandomSymbol(boolean filled) {
		Color c = getRandomColor();
		// The border is the darker shade of the chosen color, so the outline stands apart from the
		// fill.
		return new FSymbol(c.darker(), c,  filled, 1);
	} //createRandomSymbol
	
} //FSymbol
