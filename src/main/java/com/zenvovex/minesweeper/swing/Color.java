/*
 * Holds an immutable RGB colour that compares by its three components.
 */
package com.zenvovex.minesweeper.swing;

/**
 * An opaque RGB colour, each component 0..255.
 */
public class Color {
	private final int red, green, blue;

	public Color(int r, int g, int b) {
		red = r;
		green = g;
		blue = b;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Color && ((Color) o).red == red && ((Color) o).green == green
				&& ((Color) o).blue == blue;
	}

	@Override
	public int hashCode() {
		// Places each component in its own byte, so (255, 0, 0) gives 0xff0000, and equal colours
		// give equal hashes.
		return (red << 16) | (green << 8) | blue;
	}
}
