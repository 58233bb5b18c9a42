/*
 * Shows a bitmap as the background of a LinearLayout; the drawable is stretched to the view's
 * bounds.
 */
package com.zenvovex.minesweeper.swing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;

public class ImageIcon extends LinearLayout
{
	private Context context;
    public ImageIcon(Context context)
    {
        super(context);
        this.context=context;
    }

    public void setIcon(Bitmap image)
    {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), image);
        setBackgroundDrawable(drawable);
    }
}
