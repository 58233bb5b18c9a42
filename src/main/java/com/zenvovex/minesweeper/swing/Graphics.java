package com.zenvovex.minesweeper.swing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws on a Canvas with one Paint, whose colour and font each call sets for the calls after it.
 */
public class Graphics {
	private Canvas canvas;
	private Paint paint = new Paint();

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
	}

	public void setColor(int argb) {
		paint.setColor(argb);
	}

	public void setColor(Color color) {
		paint.setColor(android.graphics.Color.rgb(color.getRed(), color.getGreen(), color.getBlue()));
	}

	public void setColor(int r, int g, int b, int alpha) {
		paint.setColor(android.graphics.Color.argb(alpha, r, g, b));
	}

	public void setFont(Font font) {
		paint.setTextSize(font.getFontPaint().getTextSize());
		paint.setTypeface(font.getFontPaint().getTypeface());
		paint.setAntiAlias(true);
	}

	public void fillRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	/** Fills the oval inside the box at x, y of width w and height h. */
	public void fillOval(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawOval(new RectF(x, y, x + w, y + h), paint);
	}

	public void drawOval(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawOval(new RectF(x, y, x + w, y + h), paint);
	}

	public void drawImage(Image image, int x, int y) {
		canvas.drawBitmap(image.getImage(), x, y, null);
	}

	/** Draws the whole image scaled into the box at x, y of width w and height h. */
	public void drawScaleImage(Image image, int x, int y, int w, int h) {
		canvas.drawBitmap(image.getImage(), null, new Rect(x, y, x + w, y + h), null);
	}

	/** Draws s with its baseline at y. */
	public void drawString(String s, int x, int y) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(s, x, y, paint);
	}

	/** The Canvas holds nothing to release, and Image reuses this Graphics. */
	public void dispose() {
	}
}
