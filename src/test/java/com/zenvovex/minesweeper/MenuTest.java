/*
 * Checks the start menu: the rows it shows, the exit confirmation and the Recommend share. A
 * continue row appears only after a game that has a revealed square is left and the app is
 * restarted. Back on the menu asks first, and only the positive button finishes the activity.
 */
package com.zenvovex.minesweeper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenvovex.minesweeper.game.MenuPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends GameTestSupport {

	@Test
	public void startShowsMenuWithContinueOnlyForUnfinishedGame() {
		launch(true);
		assertTrue(activity.getFrameLayout().findViewById(R.id.game) instanceof android.widget.LinearLayout);
		assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.game)).getChildAt(0) instanceof MenuPanel);
		for (String row : new String[] { "new_game", "high_scores", "game_center", "recommend" })
			assertNotNull(row, menuRow(row));
		assertNull(menuRow("continue"));

		startGame(0);
		// One revealed square makes the game unfinished, so the relaunched menu offers to continue
		// it.
		square(find(0, -1)).performClick();
		activity.onBackPressed();
		restart(true);
		assertNotNull(menuRow("continue"));
	}

	@Test
	public void backOnMenuAsksBeforeExit() {
		launch(true);
		activity.onBackPressed();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertEquals(context().getString(R.string.game_exit_message),
				shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recommendOffersStoreLinkToOtherApps() {
		launch(true);
		menuRow("recommend").performClick();
		idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT; its text is the store link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("market://details?id=com.zenvovex.minesweeper", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
