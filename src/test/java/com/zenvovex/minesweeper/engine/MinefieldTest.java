/*
 * Tests the Minefield engine and its random sources without Android. It covers mine placement and
 * the safe start region, and the counters kept while revealing, flagging, eroding and
 * re-randomising. It also covers deep copies, the text form and the NumberGen ranges.
 * assertConsistent recounts everything from the mine and mark arrays and checks the stored
 * counters, so each change of state is verified in one call.
 */
package com.zenvovex.minesweeper.engine;

import static org.junit.Assert.*;

import org.junit.Test;

public class MinefieldTest {

	/** Counters and neighbour counts agree with the mine and mark arrays. */
	private static void assertConsistent(Minefield f) {
		int mines = 0, flags = 0, safeHidden = 0;
		for (int x = 0; x < f.xSize; x++) {
			for (int y = 0; y < f.ySize; y++) {
				// k + d is read even for edge squares, so the arrays hold squares beyond the
				// board; these loops visit only in-bounds x and y.
				int k = f.getK(x, y), around = 0, flagsAround = 0;
				for (int d : f.dkAdj) {
					around += f.mines[k + d] == Minefield.MINE ? 1 : 0;
					flagsAround += f.mark[k + d] == Minefield.MINE ? 1 : 0;
				}
				assertEquals(around, f.mineCounts[k]);
				assertEquals(flagsAround, f.markCounts[k]);
				mines += f.mines[k] == Minefield.MINE ? 1 : 0;
				// A mark of MINE is a flag, so minesLeft is mines minus flags.
				flags += f.mark[k] == Minefield.MINE ? 1 : 0;
				safeHidden += f.mines[k] != Minefield.MINE && f.mark[k] != Minefield.REVEALED ? 1 : 0;
			}
		}
		assertEquals(mines, f.mineQty);
		assertEquals(mines - flags, f.minesLeft);
		assertEquals(safeHidden, f.revealsLeft);
	}

	@Test
	public void placesExactMineCountAndKeepsStartRegionSafe() {
		Minefield f = new Minefield(30, 44, 330, false);
		assertEquals(330, f.mineQty);
		assertConsistent(f);

		Minefield start = new Minefield(10, 11, 12, true);
		assertEquals(12, start.mineQty);
		// A 10 by 11 start keeps the 3 by 3 block from (4,4) to (6,6) mine-free and opens (4,4).
		for (int x = 4; x <= 6; x++)
			for (int y = 4; y <= 6; y++)
				assertEquals(Minefield.EMPTY, start.mines[start.getK(x, y)]);
		assertEquals(Minefield.REVEALED, start.mark[start.getK(4, 4)]);
		assertConsistent(start);

		// more mines than squares outside the start region: all of those squares
		assertEquals(16 - 9, new Minefield(4, 4, 16, true).mineQty);
	}

	@Test
	public void countersStayConsistentThroughPlayErodeAndReRandomize() throws Exception {
		Minefield f = SolverTest.field(6, 6, 0, 0, 5, 5, 3, 3);
		f.reveal(1, 0, true);
		f.reveal(0, 1, true);
		f.reveal(1, 1, true);
		f.markMine(0, 0);
		// (4,4) is a wrong flag, and flagging (5,5) twice takes its flag off again. The flags are
		// then (0,0) and (4,4), so minesLeft = 3 - 2 = 1.
		f.markMine(4, 4);
		f.markMine(5, 5);
		f.markMine(5, 5);
		assertConsistent(f);
		assertEquals(1, f.minesLeft);

		f.erode();
		assertConsistent(f);
		// Erode keeps the right flag, drops the wrong one and hides (1,1) again.
		assertEquals(Minefield.MINE, f.mark[f.getK(0, 0)]);
		assertEquals(Minefield.EMPTY, f.mark[f.getK(4, 4)]);
		assertEquals(Minefield.EMPTY, f.mark[f.getK(1, 1)]);

		f.reRandomizeMines();
		assertConsistent(f);
		int hidden = 0, hiddenMines = 0;
		for (int k = 0; k < f.kSize; k++) {
			if (f.isInBounds(f.getX(k), f.getY(k)) && f.mark[k] == Minefield.EMPTY) {
				hidden++;
				hiddenMines += f.mines[k];
			}
		}
		// 35 = 36 squares less the flagged (0,0), and 2 = 3 mines less that one. After both steps
		// every other square is hidden and holds the remaining two mines.
		assertEquals(35, hidden);
		assertEquals(2, hiddenMines);
	}

	@Test
	public void cloneIsIndependentAndToStringShowsMarks() throws Exception {
		Minefield f = SolverTest.field(3, 2, 0, 0);
		f.markMine(0, 0);
		f.reveal(2, 1, true);
		Minefield c = f.clone();
		// F is a flag, . a hidden square and 0 an open square with no mine next to it.
		assertEquals("F..\n..0\n", f.toString());
		c.markMine(0, 0);
		// On the copy the flag comes off and (0,0), a mine, opens as B, while the original's text
		// stays as before.
		c.reveal(0, 0);
		assertEquals("F..\n..0\n", f.toString());
		assertEquals("B..\n..0\n", c.toString());
	}

	@Test
	public void twisterRepeatsItsSequenceAndRangesHold() {
		// The reference first output of MT19937 seeded with 5489.
		assertEquals(3499211612L, new TwisterNumberGen(5489).nextInt() & 0xffffffffL);
		NumberGen a = new TwisterNumberGen(42), b = new TwisterNumberGen(42);
		for (int i = 0; i < 1000; i++)
			assertEquals(a.nextInt(), b.nextInt());
		NumberGen g = NumberGen.makeDefault();
		for (int i = 0; i < 2000; i++) {
			// nextInt(n) lies in [0, n) and nextInt(lo, hi) in [lo, hi), here -3 to 3.
			int p = g.nextInt(8), n = g.nextInt(7), r = g.nextInt(-3, 4);
			double d = g.nextDouble();
			assertTrue(p >= 0 && p < 8 && n >= 0 && n < 7 && r >= -3 && r < 4 && d >= 0 && d < 1);
			// The array forms return an index into their three-element arrays.
			assertTrue(g.nextInt(new int[] { 2, 5, 6 }) <= 2 && g.nextInt(new double[] { 0.2, 0.5, 1.0 }) <= 2);
		}
		assertFalse(g.nextBoolean(0));
		assertTrue(g.nextBoolean(1));
		try {
			g.nextInt(0);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
