/*
 * Same coordinates and constructors as android.graphics.Point.
 */
package com.zenvovex.minesweeper.swing;

public class Point extends android.graphics.Point{
	
	public Point() {
		super();
	}
	
	public Point(int x, int y) {
		super(x, y);
	}
}
