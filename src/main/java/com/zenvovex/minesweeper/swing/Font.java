/*
 * Wraps an Android Paint configured from face, style and size codes, and uses it to measure text.
 * The private constructor turns the size and style codes into a pixel size and a Typeface. The
 * public constructor takes a family name and a pixel size directly. Width and height queries go
 * through the wrapped Paint.
 */
package com.zenvovex.minesweeper.swing;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
	
	public static final int FACE_SYSTEM = 7;
	public static final int FACE_MONOSPACE = 8;
	public static final int FACE_PROPORTIONAL = 9;

	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	
	/**
	 * Pixel text sizes chosen by the private constructor from the SIZE_ codes that follow.
	 */
	public static final int LARGE_SIZE = 36;
	public static final int MEDIUM_SIZE = 24;
	public static final int SMALL_SIZE = 18;
	public static final int TINY_SIZE = 12;
	
	public static final int SIZE_LARGE = 5;
	public static final int SIZE_MEDIUM = 4;
	public static final int SIZE_SMALL = 3;
	public static final int SIZE_TINY = 6;
	
	public static Font getExtraLargeFont(){
		return new Font(1, STYLE_PLAIN, SIZE_LARGE);
	}
	
	private Paint paint;
	
	private Font(int face, int style, int size) {
        // SIZE_TINY gives 12, SIZE_SMALL 18, SIZE_MEDIUM 24; SIZE_LARGE and any other value give
        // 36.
        int textSize = LARGE_SIZE;
        if(size == Font.SIZE_TINY){
            textSize = TINY_SIZE;
        }
        else if(size == Font.SIZE_SMALL){
            textSize = SMALL_SIZE;
        }
        else if (size == Font.SIZE_MEDIUM){
            textSize = MEDIUM_SIZE;
        }

        int typeStyle = Typeface.NORMAL;
        if (style == Font.STYLE_BOLD){
            typeStyle = Typeface.BOLD;
        }
        else if(style == Font.STYLE_ITALIC){
            typeStyle = Typeface.ITALIC;
        }

        Typeface typeface;
        // Plain uses the default face, bold the default bold face, and italic the monospace face.
        if(typeStyle == Typeface.NORMAL)
            typeface = Typeface.create(Typeface.DEFAULT, typeStyle);
        else if(typeStyle == Typeface.BOLD)
            typeface = Typeface.create(Typeface.DEFAULT_BOLD, typeStyle);
        else
            typeface = Typeface.create(Typeface.MONOSPACE, typeStyle);

        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
	}
	
	/**
	 * Creates a font instance with the specified font name,style and size
	 * @param familyName the font family name
	 * @param style Font.STYLE_BOLD or Font.STYLE_PLAIN
	 * @param textSize the text size
	 */
	public Font(String familyName, int style, int textSize) {
		// Only STYLE_BOLD makes the text bold; STYLE_ITALIC and any other value give plain text
		// here.
		int typeStyle = Typeface.NORMAL;
        if (style == Font.STYLE_BOLD){
            typeStyle = Typeface.BOLD;
        }
        
		Typeface typeface = Typeface.create(familyName, typeStyle);
		paint = new Paint();
		paint.setTextSize(textSize);
		paint.setTypeface(typeface);
        paint.setAntiAlias(true);
	}
	
	public static Font getFont(int face, int style, int size){
		return new Font(face, style, size);
	}
	
	/**
	 * One shared instance: plain text at 18 px.
	 */
	private static final Font DEFAULT_FONT = new Font (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	public static Font getDefaultFont(){
		return DEFAULT_FONT;
	}

	public int charWidth(char c) {
        return (int)(paint.measureText(c+""));
	}

	public int getHeight(){
		// Ascent is negative in Android font metrics, so both parts are taken as absolute values
		// before they are added.
		int ascent = paint.getFontMetricsInt().ascent;
		int descent = paint.getFontMetricsInt().descent;
		return Math.abs(ascent)+Math.abs(descent);
	}

	public int stringWidth(String str) {
        return (int)(paint.measureText(str));
	}

	public int substringWidth(String str, int offset, int len) {
        // Measures the len characters starting at offset; String.substring throws if that range
        // falls outside str.
        return (int)(paint.measureText(str.substring(offset, offset+len)));
	}
	
	/**
	 * Returns the Paint held by this Font, so changes to it change every later measurement.
	 */
	public Paint getFontPaint(){
		return paint;
	}
}
