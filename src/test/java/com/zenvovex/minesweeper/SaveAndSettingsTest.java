/*
 * Checks under Robolectric that settings and unfinished games outlive the activity. The settings
 * dialog pauses the timer, and its two toggles persist across a restart. Leaving with back saves
 * the board, scale and time for the menu's continue row. Pausing the activity writes save.dat and
 * stops the timer until resume.
 */
package com.zenvovex.minesweeper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.zenvovex.minesweeper.engine.Minefield;
import com.zenvovex.minesweeper.util.MediaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveAndSettingsTest extends GameTestSupport {

	/**
	 * Clicks the square that find gives for EMPTY and 1, and returns its index so a test can check
	 * that square after a reload.
	 */
	private int playSafeSquare() {
		int k = find(Minefield.EMPTY, 1);
		square(k).performClick();
		return k;
	}

	@Test
	public void settingsDialogSavesSoundAndVibrationAndPausesTimer() {
		launch(true);
		startGame(0);
		playSafeSquare();
		assertTrue(frame.getTopBar().isTimeRunning());
		// The second button of the first bottom row opens settings and stops the timer while the
		// dialog shows.
		bottomButton(0, 1).performClick();
		assertFalse(frame.getTopBar().isTimeRunning());
		assertTrue(shadowOf(dialog()).getItems().length == 2);
		// Each item click flips one setting: item 0 is sound, item 1 vibration, and both start on.
		shadowOf(dialog()).clickOnItem(0);
		shadowOf(dialog()).clickOnItem(1);
		assertFalse(MediaManager.getInstance().isSoundOn());
		assertFalse(MediaManager.getInstance().isVibrationOn());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(frame.getTopBar().isTimeRunning());

		restart(true);
		assertFalse(MediaManager.getInstance().isSoundOn());
		assertFalse(MediaManager.getInstance().isVibrationOn());
		startGame(0);
		bottomButton(0, 1).performClick();
		// Flipping sound alone back on shows each setting is saved separately.
		shadowOf(dialog()).clickOnItem(0);
		press(DialogInterface.BUTTON_POSITIVE);
		restart(true);
		assertTrue(MediaManager.getInstance().isSoundOn());
		assertFalse(MediaManager.getInstance().isVibrationOn());
	}

	@Test
	public void backSavesGameAndContinueRestoresIt() throws Exception {
		launch(true);
		startGame(2);
		// Zooms out to the small scale so the test can see that scale restored.
		bottomButton(1, 0).performClick();
		int k = playSafeSquare();
		// Waits so the timer passes at least a tenth, then idles so the ticked time is seen.
		Thread.sleep(250);
		idle();
		Minefield played = field();
		int[] mines = played.mines.clone(), marks = played.mark.clone();
		activity.onBackPressed();
		int time = frame.getSaveMgr().getSaveData().getPassedTime();
		assertTrue(time > 0);

		menuRow("continue").performClick();
		// Continuing in the same activity reuses the Minefield object itself.
		assertSame(played, field());
		assertEquals(WindowFrame.SCALE_SMALL, frame.getScaleLevel());
		assertTrue(frame.getTopBar().isTimeRunning());

		activity.onBackPressed();
		time = frame.getSaveMgr().getSaveData().getPassedTime();
		// After a restart the game can only come from save.dat, so the arrays are compared by
		// value.
		restart(true);
		menuRow("continue").performClick();
		assertEquals(2, frame.getDifficulty());
		assertEquals(WindowFrame.SCALE_SMALL, frame.getScaleLevel());
		assertArrayEquals(mines, field().mines);
		assertArrayEquals(marks, field().mark);
		assertEquals(Minefield.REVEALED, field().mark[k]);
		assertTrue(frame.getTopBar().getTimePassed() >= time);
		assertTrue(frame.getTopBar().isTimeRunning());
	}

	@Test
	public void pauseSavesAndStopsTimerAndResumeRunsOn() throws Exception {
		launch(true);
		startGame(1);
		playSafeSquare();
		Thread.sleep(350);
		idle();
		controller.pause();
		assertFalse(frame.getTopBar().isTimeRunning());
		int time = frame.getTopBar().getTimePassed();
		assertTrue(time > 0);
		// The first line of save.dat is the continue flag, here true.
		assertEquals("true", java.nio.file.Files.readAllLines(context().getFileStreamPath("save.dat").toPath()).get(0));
		// The saved time may differ from the bar's by one tenth.
		assertEquals(time, frame.getSaveMgr().getSaveData().getPassedTime(), 1);

		controller.resume();
		assertTrue(frame.getTopBar().isTimeRunning());
		Thread.sleep(250);
		idle();
		assertTrue(frame.getTopBar().getTimePassed() > time);
	}
}
