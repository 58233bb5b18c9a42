/*
 * Plays real boards through the menu, the squares and the bars, and checks the field, the text and
 * the pixels drawn. Native graphics mode gives the bitmaps real pixels to sample. Each test
 * launches with Play services present and starts a level through GameTestSupport; private helpers
 * then read icons by reflection and send touch sequences to the scrolling panel.
 */
package com.zenvovex.minesweeper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import com.zenvovex.minesweeper.engine.ColorFunc;
import com.zenvovex.minesweeper.engine.Minefield;
import com.zenvovex.minesweeper.game.ButtonDisplayPanel;
import com.zenvovex.minesweeper.util.MediaManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardTest extends GameTestSupport {
	/**
	 * Values for levels 0..4: board width, board height, mine percentage and the expected colour
	 * of an unknown square.
	 */
	private static final int[] XSIZES = { 10, 14, 18, 24, 30 };
	private static final int[] YSIZES = { 11, 16, 23, 32, 44 };
	private static final int[] PERCENTS = { 11, 14, 17, 21, 25 };
	private static final int[] LIGHT = { 0x78ff78, 0xfabe64, 0xff96a5, 0x6496ff, 0x8250f0 };

	private Object player() {
		return get(MediaManager.getInstance(), "player");
	}

	private int faceRes() {
		ImageButton face = (ImageButton) ((ViewGroup) frame.getTopBar().getChildAt(1)).getChildAt(0);
		return shadowOf(face.getDrawable()).getCreatedFromResId();
	}

	private Bitmap icon(int k) {
		return ((BitmapDrawable) square(k).getBackground()).getBitmap();
	}

	private static void assertColor(int expected, int actual) {
		// Compares blue, green and red one byte at a time (shifts 0, 8 and 16), allowing each to
		// differ by up to 8.
		for (int shift = 0; shift <= 16; shift += 8)
			assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 8);
	}

	@Test
	public void newGameBuildsBoardOfEachLevel() {
		launch(true);
		for (int level = 0; level < 5; level++) {
			// Back leaves the board before the menu's new-game row is used again.
			activity.onBackPressed();
			startGame(level);
			Minefield f = field();
			assertEquals(XSIZES[level], f.xSize);
			assertEquals(YSIZES[level], f.ySize);
			// Integer division; level 0 gives 10 * 11 * 11 / 100 = 1210 / 100 = 12 mines.
			int mines = XSIZES[level] * YSIZES[level] * PERCENTS[level] / 100;
			assertEquals(mines, f.mineQty);
			ViewGroup rows = (ViewGroup) frame.getPanel().getChildAt(0);
			assertEquals(YSIZES[level], rows.getChildCount());
			assertEquals(XSIZES[level], ((ViewGroup) rows.getChildAt(0)).getChildCount());
			assertEquals("000.0", timeText());
			assertEquals("" + mines, minesText());
			Bitmap unknown = icon(f.getK(0, 0));
			// Sampling at a quarter of the width and height stays clear of the square's edge.
			assertColor(LIGHT[level], unknown.getPixel(unknown.getWidth() / 4, unknown.getHeight() / 4));
		}
		assertEquals(R.drawable.game, faceRes());
		assertTrue(((MediaPlayer) get(player(), "mediaPlayer")).isPlaying());
	}

	@Test
	public void revealOpensZerosAndMineEndsGame() throws Exception {
		launch(true);
		startGame(1);
		int wrongFlag = find(Minefield.EMPTY, -1);
		// A long press followed by a click flags this square, which has no mine, so the lost game
		// must show it as a wrong flag.
		square(wrongFlag).performLongClick();
		square(wrongFlag).performClick();
		int zero = find(Minefield.EMPTY, 0);
		square(zero).performClick();
		// Every neighbour of a zero square has been opened by the cascade.
		for (int d : field().dkAdj)
			assertNotEquals(Minefield.EMPTY, field().mark[zero + d]);
		assertTrue(frame.getTopBar().isTimeRunning());
		// Waits in real time so that the running timer has moved past zero when the looper runs.
		Thread.sleep(250);
		idle();
		assertNotEquals("000.0", timeText());
		int number = find(Minefield.EMPTY, 1);
		square(number).performClick();
		assertTrue(hasColor(icon(number), 0x0000ff));

		int mine = find(Minefield.MINE, -1);
		// find returns the lowest unknown mine, so scanning forward reaches a different mine,
		// which must be shown without being hit.
		int otherMine = mine + 1;
		while (field().mines[otherMine] != Minefield.MINE)
			otherMine++;
		square(mine).performClick();
		assertTrue(field().gameOver);
		assertFalse(frame.getTopBar().isTimeRunning());
		assertEquals(R.drawable.lose, faceRes());
		assertTrue(shadowOf((SoundPool) get(player(), "soundPool")).wasResourcePlayed(R.raw.bomb));
		assertSame(icon("myBMineIcon"), icon(mine));
		// The mine that was hit is drawn red; the other mines are drawn black.
		assertColor(0xff0000, icon(mine).getPixel(4, 4));
		assertSame(icon("myMineIcon"), icon(otherMine));
		assertTrue(hasColor(icon(otherMine), 0x000000));
		assertSame(icon("myFlagXIcon"), icon(wrongFlag));
	}

	@Test
	public void flagByLongPressOrFlagModeTogglesAndVibrates() {
		launch(true);
		startGame(0);
		Minefield f = field();
		int k = find(Minefield.EMPTY, -1);
		int mines = f.minesLeft;
		Vibrator vibrator = context().getSystemService(Vibrator.class);

		square(k).performLongClick();
		square(k).performClick();
		assertEquals(Minefield.MINE, f.mark[k]);
		assertEquals("" + (mines - 1), minesText());
		assertSame(icon("myFlagIcon"), icon(k));
		assertTrue(hasColor(icon(k), 0xdc1414));
		// The flag vibrates for 200 ms; vibration is then switched off for the flag-mode taps.
		assertEquals(200, shadowOf(vibrator).getMilliseconds());

		// flag mode on: a tap removes the flag, and a tap right after it does not reveal
		MediaManager.getInstance().setVibrationOn(false);
		// Bottom group 0, button 0 toggles flag mode; the panel answers with a translate
		// animation.
		bottomButton(0, 0).performClick();
		square(k).performClick();
		assertEquals(Minefield.EMPTY, f.mark[k]);
		assertEquals("" + mines, minesText());
		assertTrue(frame.getPanel().getAnimation() instanceof TranslateAnimation);
		bottomButton(0, 0).performClick();
		square(k).performClick();
		assertEquals(Minefield.EMPTY, f.mark[k]);
	}

	@Test
	public void autoRevealOpensNeighboursOfSatisfiedNumber() {
		launch(true);
		startGame(2);
		int number = find(Minefield.EMPTY, 1);
		square(number).performClick();
		// Flags every mined neighbour so that the count of 1 is satisfied; a second click on the
		// number then opens all of its neighbours.
		for (int d : field().dkAdj) {
			if (field().mines[number + d] == Minefield.MINE) {
				square(number + d).performLongClick();
				square(number + d).performClick();
			}
		}
		square(number).performClick();
		for (int d : field().dkAdj)
			assertNotEquals(Minefield.EMPTY, field().mark[number + d]);
	}

	@Test
	public void faceButtonStartsFreshBoardAtSameLevel() {
		launch(true);
		startGame(3);
		Minefield old = field();
		Bitmap unknown = icon("myUnknownIcon");
		square(find(Minefield.EMPTY, -1)).performClick();
		((ViewGroup) frame.getTopBar().getChildAt(1)).getChildAt(0).performClick();
		assertNotSame(old, field());
		// same size and theme: the icons are kept, not drawn again
		assertSame(unknown, icon("myUnknownIcon"));
		assertEquals(old.xSize, field().xSize);
		assertEquals(old.mineQty, field().mineQty);
		assertFalse(frame.getTopBar().isTimeRunning());
		assertEquals("000.0", timeText());
	}

	@Test
	public void zoomScrollsAndStillTaps() {
		launch(true);
		startGame(4);
		// On level 4 (30 x 44) one minus reaches the smallest zoom, a cell of width / 14, and two
		// plus clicks reach the largest, width / 6; at each end that button is disabled.
		View minus = bottomButton(1, 0), plus = bottomButton(1, 1);
		minus.performClick();
		assertEquals(activity.getWidth() / 14, icon(field().getK(0, 0)).getWidth());
		assertFalse(minus.isEnabled());
		plus.performClick();
		plus.performClick();
		assertFalse(plus.isEnabled());
		assertTrue(minus.isEnabled());
		idle();
		int cell = activity.getWidth() / 6;
		assertEquals(cell, icon(field().getK(0, 0)).getWidth());

		ButtonDisplayPanel panel = frame.getPanel();
		View board = panel.getChildAt(0);
		assertEquals(30 * cell, board.getWidth());
		int w = panel.getWidth(), h = panel.getHeight();
		// Forty drags from the bottom-right corner towards the top-left, each longer than the
		// touch slop, push the scroll to its limit, which is board size minus panel size.
		drag(panel, w - 5, h - 5, 5, 5, 40);
		assertEquals(board.getWidth() - w, panel.getScrollX());
		assertEquals(board.getHeight() - h, panel.getScrollY());

		// a long press and a tap in the far corner reach the squares there
		touch(panel, w - cell / 2, h - cell / 2, 700);
		int flagged = field().getK(29, 43);
		assertEquals(Minefield.MINE, field().mark[flagged]);
		touch(panel, w - cell * 3 / 2, h - cell / 2, 0);
		assertNotEquals(Minefield.EMPTY, field().mark[flagged - 1]);

		// Shrinking the board clamps the scroll to the new, smaller limit during layout.
		minus.performClick();
		idle();
		assertEquals(panel.getChildAt(0).getWidth() - w, panel.getScrollX());
	}

	@Test
	public void otherLevelGetsRandomThemeOfOneHue() {
		launch(true);
		startGame(0);
		// Difficulty 7 lies outside levels 0..4, so the panel picks its own theme.
		frame.setDifficulty(7);
		frame.initializePanel(field(), 32);
		// Base colours as RGB triples in 0..1, one for each name below; each themed colour must
		// keep its base lightness within 0.01.
		float[] base = { 1f, 150 / 255f, 70 / 255f, 150 / 255f, 100 / 255f, 40 / 255f, 220 / 255f, 225 / 255f, 230 / 255f };
		String[] names = { "myUnknownLight", "myUnknownDark", "myKnownColor" };
		ColorFunc hsl = new ColorFunc();
		float hue = -1;
		for (int i = 0; i < 3; i++) {
			com.zenvovex.minesweeper.swing.Color c = (com.zenvovex.minesweeper.swing.Color) get(frame.getPanel(), names[i]);
			hsl.RGBAtoHSLA(base[3 * i], base[3 * i + 1], base[3 * i + 2]);
			float lightness = hsl.f2;
			hsl.RGBAtoHSLA(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f);
			assertEquals(lightness, hsl.f2, 0.01);
			if (hue < 0)
				hue = hsl.f0;
			// Hue wraps around, so 0.98 and 0.01 are 0.03 apart, not 0.97.
			float apart = Math.abs(hsl.f0 - hue);
			assertEquals(0, Math.min(apart, 1 - apart), 0.05);
		}
	}

	private Bitmap icon(String name) {
		// Reads the panel's icon field by name, then that icon's image bitmap.
		return (Bitmap) get(get(frame.getPanel(), name), "image");
	}

	private static boolean hasColor(Bitmap bitmap, int rgb) {
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int p = bitmap.getPixel(x, y);
				// A pixel matches when each channel is less than 24 away from the target.
				if (Math.abs((p >> 16 & 0xff) - (rgb >> 16 & 0xff)) < 24 && Math.abs((p >> 8 & 0xff) - (rgb >> 8 & 0xff)) < 24
						&& Math.abs((p & 0xff) - (rgb & 0xff)) < 24)
					return true;
			}
		}
		return false;
	}

	private static void drag(View view, float x0, float y0, float x1, float y1, int repeat) {
		// Each repeat sends down, five evenly spaced moves and up, all at time t.
		for (int i = 0; i < repeat; i++) {
			long t = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
			for (int step = 1; step <= 5; step++)
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
						x0 + (x1 - x0) * step / 5, y0 + (y1 - y0) * step / 5, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
		}
		idle();
	}

	private static void touch(View view, float x, float y, long holdMillis) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the looper by the hold time lets a long-press timeout fire before the up
		// event; a hold of 0 gives a tap.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMillis, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}
}
