package com.zenvovex.minesweeper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Base activity: holds the application context and the main-thread handler for code that has no
 * activity at hand, and gives the screen size in pixels.
 */
public class MAActivity extends Activity {
	/** Message code posted by the menu's Recommend row. */
	public static final int MSG_RECOMMEND = 0;

	private static Context appContext;
	private static Handler handler;

	public static Context getAppContext() {
		return appContext;
	}

	public static Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first: static fields of WindowFrame, MediaManager and Image read it.
		appContext = getApplicationContext();
		super.onCreate(savedInstanceState);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_RECOMMEND)
					recommend();
			}
		};
	}

	/** Offers the game's store link to other apps. */
	private void recommend() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, "market://details?id=com.zenvovex.minesweeper");
		startActivity(Intent.createChooser(send, getString(R.string.app_name)));
	}

	public int getWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
