/*
 * Checks rules around the board under Robolectric. These are how SaveManager falls back when
 * scores.dat or save.dat is broken or missing, and how the top bar formats and pauses its
 * tenths-of-a-second timer. It also checks the short lock on a square just unflagged and the zoom
 * limits of a beginner game.
 */
package com.zenvovex.minesweeper;

import static org.junit.Assert.*;

import android.view.View;

import com.zenvovex.minesweeper.engine.Minefield;
import com.zenvovex.minesweeper.game.SaveManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends GameTestSupport {

	@Test
	public void brokenOrMissingFilesFallBack() throws Exception {
		// An unparsable time, one good pair, then nothing for slots three to five or the review
		// flag.
		writeFile("scores.dat", "12x\nBad\n250\nAnn\n");
		// save.dat claims a game to continue but stops short, so continuing is off and the menu
		// has no continue row.
		writeFile("save.dat", "true\n10\n11\n");
		launch(true);
		SaveManager saves = frame.getSaveMgr();
		// A bad time falls back to 99999, shown as NoRecord, yet the name on the next line is
		// still taken; 250 tenths reads as 25.0.
		assertEquals(99999, saves.getScores()[0]);
		assertEquals("NoRecord", saves.getScoreStrings()[0]);
		assertEquals("Bad", saves.getScoreName()[0]);
		assertEquals("25.0", saves.getScoreStrings()[1]);
		assertEquals(99999, saves.getScores()[4]);
		assertFalse(saves.isReview());
		assertFalse(saves.getSaveData().isContinue());
		assertNull(menuRow("continue"));

		writeFile("save.dat", "false\n");
		context().deleteFile("scores.dat");
		restart(true);
		assertFalse(frame.getSaveMgr().getSaveData().isContinue());
		assertEquals("Unknown", frame.getSaveMgr().getScoreName()[2]);
		assertEquals(99999, frame.getSaveMgr().getScores()[2]);
	}

	@Test
	public void timerTextPadsToThreeIntegerDigits() {
		launch(true);
		startGame(0);
		// Times are in tenths: 5 gives 000.5 and 123 gives 012.3. Nothing is cut past three
		// integer digits, so 12345 gives 1234.5.
		frame.getTopBar().startTime(5);
		assertEquals("000.5", timeText());
		frame.getTopBar().startTime(123);
		assertEquals("012.3", timeText());
		frame.getTopBar().startTime(12345);
		assertEquals("1234.5", timeText());
		frame.getTopBar().stopTime();
	}

	@Test
	public void pausedTimerRunsOnFromWhereItStopped() throws Exception {
		launch(true);
		startGame(0);
		frame.getTopBar().startTime(0);
		frame.getTopBar().pauseTimer();
		Thread.sleep(1500);
		long resumed = System.nanoTime();
		frame.getTopBar().unpauseTimer();
		Thread.sleep(300);
		// Tenths since unpausing (nanoseconds / 10^8). The upper bound fails if the 1.5 s pause
		// were counted, which would add about 15 tenths.
		int runSince = (int) ((System.nanoTime() - resumed) / 100000000L);
		assertTrue(frame.getTopBar().isTimeRunning());
		assertTrue(frame.getTopBar().getTimePassed() > 0);
		assertTrue(frame.getTopBar().getTimePassed() <= runSince + 1);
		frame.getTopBar().stopTime();
	}

	@Test
	public void tapRightAfterUnflagIsIgnoredOnlyOnThatSquareAndOnlyBriefly() throws Exception {
		launch(true);
		startGame(1);
		int a = find(Minefield.EMPTY, 1);
		frame.getPanel().processFlagReveal(a);
		int b = find(Minefield.EMPTY, 1);
		frame.getPanel().processFlagReveal(a);
		// Revealing a right after unflagging it is ignored, while b opens at once; after 300 ms a
		// opens too.
		frame.getPanel().processMineReveal(a);
		assertEquals(Minefield.EMPTY, field().mark[a]);
		frame.getPanel().processMineReveal(b);
		assertEquals(Minefield.REVEALED, field().mark[b]);
		Thread.sleep(300);
		frame.getPanel().processMineReveal(a);
		assertEquals(Minefield.REVEALED, field().mark[a]);
	}

	@Test
	public void beginnerZoomStaysBetweenMiddleAndBig() {
		launch(true);
		startGame(0);
		View minus = bottomButton(1, 0), plus = bottomButton(1, 1);
		// A beginner game starts at the middle scale with minus disabled, and plus disables itself
		// at the big scale.
		assertEquals(WindowFrame.SCALE_MIDDLE, frame.getScaleLevel());
		assertFalse(minus.isEnabled());
		minus.performClick();
		assertEquals(WindowFrame.SCALE_MIDDLE, frame.getScaleLevel());
		plus.performClick();
		assertEquals(WindowFrame.SCALE_BIG, frame.getScaleLevel());
		assertFalse(plus.isEnabled());
		minus.performClick();
		assertEquals(WindowFrame.SCALE_MIDDLE, frame.getScaleLevel());
		assertFalse(minus.isEnabled());
		assertTrue(plus.isEnabled());
	}
}
