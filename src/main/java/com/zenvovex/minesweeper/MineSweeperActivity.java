/*
 * Shows the game screen and passes every lifecycle event it overrides on to WindowFrame. onCreate
 * inflates the main layout, sets it as the content view and only then builds WindowFrame, which
 * receives this activity. The back, pause, resume, start, stop and activity-result callbacks each
 * run the platform step first and then the WindowFrame step.
 */
package com.zenvovex.minesweeper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The launcher activity: shows the game's frame and hands the lifecycle to WindowFrame.
 */
public class MineSweeperActivity extends MAActivity {
	private FrameLayout frameLayout;
	private WindowFrame windowFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs first so that MAActivity has set the application context and the main-thread
		// handler before WindowFrame is built.
		super.onCreate(savedInstanceState);
		frameLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.main, null);
		setContentView(frameLayout);
		windowFrame = new WindowFrame(this);
	}

	public FrameLayout getFrameLayout() {
		return frameLayout;
	}

	@Override
	public void onBackPressed() {
		// WindowFrame returns true when it has handled back itself; only otherwise does the
		// platform's default back handling run.
		if (!windowFrame.onBackPressed())
			super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		windowFrame.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		windowFrame.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		windowFrame.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		windowFrame.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		windowFrame.onActivityResult(requestCode, resultCode, data);
	}
}
