/*
 * Wraps an Android Bitmap. It can create a blank RGB_565 bitmap, decode a resource id or decode an
 * asset file through the app context from MAActivity. It hands out one cached Graphics for drawing
 * on bitmaps that can be changed.
 */
package com.zenvovex.minesweeper.swing;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.zenvovex.minesweeper.MAActivity;

import java.io.IOException;
import java.io.InputStream;

public class Image {
	
	private Bitmap image;
	private Graphics g;
	
	private Image(Bitmap img) {
		image = img;
	}
	
	public int getWidth() {
		return image.getWidth();
	}
	
	public int getHeight() {
		return image.getHeight();
	}
	
	public boolean isMutable() {
		return image.isMutable();
	}
	
	public Bitmap getImage() {
		return image;
	}
	
	/**
	 * Builds the Canvas-backed Graphics on first use and returns that same object on later calls.
	 */
	public Graphics getGraphics() {
		if (!isMutable())
			throw new IllegalStateException("Image is immutable");
		
		if (g == null) {
			g = new Graphics(new Canvas(image));
		}
		return g;
	}
	
	/**
	 * Does nothing on an immutable bitmap instead of throwing.
	 */
	public void setRGB(int x, int y, int color){
		if(isMutable()){
			image.setPixel(x, y, color);
		}
	}
	
	public static Image createImage(int w, int h) {
		return new Image(Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565));
	}
	
	public static Image createImage(int id) {
		Resources res = MAActivity.getAppContext().getResources();
		return new Image(BitmapFactory.decodeResource(res, id));
		
	}
	
	/**
	 * Returns null if the asset cannot be opened or read.
	 */
	public static Image createImage(String file) {
		Image retImage = null;
		try {
			AssetManager assetManager = MAActivity.getAppContext().getResources().getAssets();
			InputStream is = assetManager.open(file,AssetManager.ACCESS_BUFFER);
			retImage = new Image(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return retImage;
	}
}
