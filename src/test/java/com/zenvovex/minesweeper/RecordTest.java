/*
 * Plays games through GameTestSupport's helpers to check the best-time records. A win that beats
 * the stored time opens a name prompt, and the name is written to scores.dat and shown in the
 * high-score table. An empty name is stored as Unknown, and a slower win only shows the record.
 * The table's positive button offers a review once. The helpers read scores.dat back and read the
 * text views of the dialog now showing.
 */
package com.zenvovex.minesweeper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordTest extends GameTestSupport {

	/**
	 * Five time and name pairs, then the review flag; 99999 is the time the table shows as
	 * NoRecord, as the Master score check below relies on.
	 */
	private static final String NO_SCORES = "99999\nUnknown\n99999\nUnknown\n99999\nUnknown\n99999\nUnknown\n99999\nUnknown\nfalse\n";

	/**
	 * Ends every line with a newline, so the text can be compared with NO_SCORES-style strings
	 * whether or not the file's last line had one.
	 */
	private static String scoresFile() throws Exception {
		StringBuilder s = new StringBuilder();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(context().openFileInput("scores.dat"), "UTF-8"))) {
			for (String line; (line = r.readLine()) != null;)
				s.append(line).append('\n');
		}
		return s.toString();
	}

	private static String tableText(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	@Test
	public void fasterWinAsksNameAndRecordsIt() throws Exception {
		launch(true);
		startGame(0);
		winGame();
		int time = frame.getTopBar().getTimePassed();
		assertEquals(R.drawable.win, shadowOf(((android.widget.ImageButton) ((android.view.ViewGroup) frame.getTopBar().getChildAt(1)).getChildAt(0)).getDrawable()).getCreatedFromResId());
		AlertDialog input = dialog();
		assertEquals(context().getString(R.string.congratulation), shadowOf(input).getTitle().toString());
		EditText name = (EditText) shadowOf(input).getView();
		name.setText("Alexander the Great");
		// The name field keeps eight characters at most: "Alexander the Great" becomes "Alexande".
		assertEquals("Alexande", name.getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);

		// Beginner is the first pair; the 99999 that follows shows the second slot kept its empty
		// time.
		assertTrue(scoresFile().startsWith(time + "\nAlexande\n99999\n"));
		assertEquals("Alexande", tableText(R.id.tv_Beginner_Name));
		assertEquals(frame.getSaveMgr().getScoreString(time) + " sec", tableText(R.id.tv_Beginner_Score));
		assertEquals("NoRecord sec", tableText(R.id.tv_Master_Score));
	}

	@Test
	public void emptyNameIsSavedAsUnknownAndSlowerWinShowsResult() throws Exception {
		launch(true);
		startGame(1);
		winGame();
		press(DialogInterface.BUTTON_POSITIVE);
		// Index 3 is the name of the second pair, the slot of startGame(1).
		assertEquals("Unknown", scoresFile().split("\n")[3]);

		// A time of 0 in the last pair means a win at startGame(4) cannot beat it.
		writeFile("scores.dat", NO_SCORES.replace("99999\nUnknown\nfalse", "0\nFast\nfalse"));
		restart(true);
		startGame(4);
		winGame();
		// A slower win gets a message starting "Record : " instead of the name prompt.
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Record : "));
		assertTrue(scoresFile().contains("0\nFast\n"));
	}

	@Test
	public void highScoresOfferReviewOnlyWithNoviceScoreAndNoReview() throws Exception {
		writeFile("scores.dat", NO_SCORES);
		launch(true);
		menuRow("high_scores").performClick();
		assertEquals("Unknown", tableText(R.id.tv_Expert_Name));
		AlertDialog table = dialog();
		press(DialogInterface.BUTTON_POSITIVE);
		// With no time in the second slot, the positive button opens no further dialog, so the
		// table is still the latest one.
		assertSame(table, dialog());

		writeFile("scores.dat", NO_SCORES.replaceFirst("99999\nUnknown\n99999\nUnknown", "99999\nUnknown\n1234\nNovice"));
		restart(true);
		menuRow("high_scores").performClick();
		// Times are stored in tenths of a second: 1234 shows as "123.4 sec".
		assertEquals("123.4 sec", tableText(R.id.tv_Novice_Score));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(context().getString(R.string.review_dialog_message), shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		// Accepting sets the review flag, writes true as the file's last line and opens the store
		// page.
		assertTrue(frame.getSaveMgr().isReview());
		assertTrue(scoresFile().endsWith("true\n"));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.zenvovex.minesweeper", store.getDataString());

		// Now that the review flag is set, the table's positive button opens nothing new.
		restart(true);
		menuRow("high_scores").performClick();
		AlertDialog again = dialog();
		press(DialogInterface.BUTTON_POSITIVE);
		assertSame(again, dialog());
	}
}
