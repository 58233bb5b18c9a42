/*
 * Checks Play Games: signing in from the menu, submitting local records, opening leaderboards and
 * keeping the sign-in flag across restarts. The tests read the saved preference and the next
 * activity started for a result, and they drive connection results through the activity shadow.
 * Removing the Play services package shows how the game reacts when they are gone.
 */
package com.zenvovex.minesweeper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.games.Games;
import com.zenvovex.minesweeper.playgameservice.GameHelper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest extends GameTestSupport {

	private static boolean signFlag() {
		// The saved preference that records sign-in; it reads false when it has never been
		// written.
		return PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("sign_google_play_service", false);
	}

	private Intent nextScreen() {
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	@Test
	public void gameCenterSignsInSubmitsLocalScoresAndOpensLeaderboards() throws Exception {
		// Five time and name pairs, one per level, followed by a final flag; only level 2 holds a
		// real record, 3456 by Ann.
		writeFile("scores.dat", "99999\nUnknown\n99999\nUnknown\n3456\nAnn\n99999\nUnknown\n99999\nUnknown\nfalse\n");
		launch(true);
		assertFalse(frame.isSignOn());
		menuRow("game_center").performClick();
		assertTrue(frame.isSignOn());
		assertTrue(signFlag());
		Intent all = nextScreen();
		assertEquals(Games.ACTION_SHOW_ALL_LEADERBOARDS, all.getAction());
		// 99999 is the fallback when the extra is missing, so the assertion holds only if the
		// local record of 3456 or better was submitted.
		assertTrue(all.getLongExtra(WindowFrame.LEADERBOARD_IDS[2], 99999) <= 3456);

		menuRow("game_center").performClick();
		assertEquals(Games.ACTION_SHOW_ALL_LEADERBOARDS, nextScreen().getAction());

		// Once stopped, the client is disconnected, so the game-center row shows an error toast
		// instead of opening a screen.
		controller.stop();
		menuRow("game_center").performClick();
		assertEquals(context().getString(R.string.score_update_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rankingAfterNewRecordOpensLevelLeaderboard() {
		launch(true);
		menuRow("game_center").performClick();
		nextScreen();
		startGame(0);
		winGame();
		int time = frame.getTopBar().getTimePassed();
		// The first positive button closes the win dialog; the next dialog's positive button is
		// the Ranking button.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(context().getString(R.string.ranking), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		Intent board = nextScreen();
		assertEquals(Games.ACTION_SHOW_LEADERBOARD, board.getAction());
		assertEquals(WindowFrame.LEADERBOARD_IDS[0], board.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
		// The leaderboard intent carries this level's score, no worse than the time of the win.
		assertTrue(board.getLongExtra(WindowFrame.LEADERBOARD_IDS[0], 99999) <= time);
	}

	@Test
	public void missingPlayServicesOffersGamesAppDownload() {
		launch(false);
		assertNull(frame.getGameHelper());
		assertEquals(context().getString(R.string.google_play_service_message), shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.google.android.play.games",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void signInIsKeptAcrossRestartsUntilItFails() throws Exception {
		launch(true);
		menuRow("game_center").performClick();
		// Stopping disconnects the client; because the sign-in flag is saved, a restart connects
		// it again.
		controller.stop();
		assertFalse(frame.getGameHelper().getApiClient().isConnected());
		controller.restart();
		assertTrue(frame.getGameHelper().getApiClient().isConnected());

		Field resolve = GameHelper.class.getDeclaredField("RC_RESOLVE");
		resolve.setAccessible(true);
		controller.stop();
		// A cancelled resolution leaves the client disconnected; RESULT_OK under the same request
		// code connects it.
		shadowOf(activity).callOnActivityResult(resolve.getInt(null), Activity.RESULT_CANCELED, null);
		assertFalse(frame.getGameHelper().getApiClient().isConnected());
		shadowOf(activity).callOnActivityResult(resolve.getInt(null), Activity.RESULT_OK, null);
		assertTrue(frame.getGameHelper().getApiClient().isConnected());

		restart(true);
		assertTrue(frame.isSignOn());
		// Once Play services are gone, a restart turns sign-in off and clears the saved flag.
		shadowOf(context().getPackageManager()).deletePackage("com.google.android.gms");
		controller.stop().restart();
		assertFalse(frame.isSignOn());
		assertFalse(signFlag());
	}
}
