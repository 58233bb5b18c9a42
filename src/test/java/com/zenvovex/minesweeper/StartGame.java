package com.zenvovex.minesweeper;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start under Robolectric, the game's host here (not a test: surefire runs it only by name,
 * see README): launches MineSweeperActivity and prints the main menu's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame extends GameTestSupport {
	@Test
	public void start() {
		launch(true);
		ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.game)).getChildAt(0)).getChildAt(0);
		System.out.println("MineSweeperActivity started; main menu:");
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			System.out.println("  " + (row.getTag() == null ? "title" : row.getTag()));
		}
	}
}
