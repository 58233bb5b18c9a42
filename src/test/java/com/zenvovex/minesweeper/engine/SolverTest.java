/*
 * Tests Solver's deductions on tiny hand-made fields: single labels, pairs of labels, sets of
 * labels that do not touch, and the illogical flag when a wrong flag makes the labels contradict.
 * The field helper places mines through Minefield's private setMine by reflection, so counts are
 * kept as the engine keeps them. The solver helper gives each Solver its field before any solve
 * call.
 */
package com.zenvovex.minesweeper.engine;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Test;

public class SolverTest {

	/** A field with mines only where asked, placed through Minefield's own setMine. */
	static Minefield field(int xSize, int ySize, int... mineXY) throws Exception {
		// Zero mines first, so only the listed squares hold mines; the varargs are x, y pairs.
		Minefield f = new Minefield(xSize, ySize, 0, false);
		Method setMine = Minefield.class.getDeclaredMethod("setMine", int.class, boolean.class);
		setMine.setAccessible(true);
		for (int i = 0; i < mineXY.length; i += 2)
			setMine.invoke(f, f.getK(mineXY[i], mineXY[i + 1]), true);
		return f;
	}

	private static Solver solver(Minefield f) {
		Solver s = new Solver();
		s.setField(f);
		return s;
	}

	@Test
	public void basicSolveFlagsLoneUnknownThenRevealsSatisfiedNeighbours() throws Exception {
		// . . M . .   with the second square and the right end open
		Minefield f = field(5, 1, 2, 0);
		// (1,0) shows 1 with (0,0) and (2,0) both hidden, so it cannot decide on its own.
		f.reveal(1, 0, true);
		f.reveal(4, 0);
		Solver s = solver(f);
		s.basicSolve();
		assertEquals(Minefield.MINE, f.mark[f.getK(2, 0)]);
		assertEquals(Minefield.REVEALED, f.mark[f.getK(0, 0)]);
		assertTrue(f.gameWon);
		assertFalse(s.getIllogical());
		assertTrue(s.getScore() > 0);
	}

	@Test
	public void twoLabelSolveRevealsWhatOneNeighbourLeaves() throws Exception {
		Minefield f = field(3, 2, 0, 0);
		f.reveal(0, 1, true);
		f.reveal(1, 1, true);
		Solver s = solver(f);
		// (0,1)'s one mine is in (0,0) or (1,0), and (1,1)'s single mine must be that same one.
		// (1,1) also sees (2,0) and (2,1), so those two are safe, though no single label shows it.
		assertFalse(s.basicStep());
		s.twoLabelSolve();
		assertEquals(Minefield.REVEALED, f.mark[f.getK(2, 0)]);
		assertEquals(Minefield.REVEALED, f.mark[f.getK(2, 1)]);
		assertTrue(f.gameWon);
	}

	@Test
	public void nLabelSolveDeducesFromLabelsThatAreNotNeighbours() throws Exception {
		Minefield f = field(3, 2, 0, 0, 1, 0);
		// (0,1) shows 2 over (0,0), (1,0), (1,1), and (2,1) shows 1 over (1,0), (2,0), (1,1). If
		// (0,0) were safe, both shared squares would be mines and (2,1) would see 2. So (0,0) is a
		// mine, the shared pair holds one mine and (2,0) is safe, while (1,1) stays unknown.
		f.reveal(0, 1, true);
		f.reveal(2, 1, true);
		Solver s = solver(f);
		assertFalse(s.twoLabelStep());
		s.nLabelSolve();
		assertEquals(Minefield.MINE, f.mark[f.getK(0, 0)]);
		assertEquals(Minefield.REVEALED, f.mark[f.getK(2, 0)]);
		assertEquals(Minefield.EMPTY, f.mark[f.getK(1, 1)]);
		assertFalse(s.getIllogical());
	}

	@Test
	public void wrongFlagMakesDeductionsContradict() throws Exception {
		Minefield f = field(3, 2, 0, 0);
		// The flag on (2,0) is wrong: it fills (1,0)'s 1, which would clear (0,0), while (0,1)'s 1
		// leaves (0,0) as its only hidden square.
		f.markMine(2, 0);
		f.reveal(0, 1, true);
		f.reveal(1, 0, true);
		f.reveal(1, 1, true);
		Solver s = solver(f);
		s.basicSolve();
		assertTrue(s.getIllogical());
		assertEquals(Minefield.EMPTY, f.mark[f.getK(0, 0)]);

		// 1 M M / . 2 . / F 0 .  with a wrong flag: the pair scan contradicts itself and opens nothing
		f = field(3, 3, 1, 0, 2, 0);
		f.markMine(0, 2);
		f.reveal(0, 0, true);
		f.reveal(1, 1, true);
		f.reveal(1, 2, true);
		// Snapshot to show the contradiction changes no mark.
		int[] marks = f.mark.clone();
		s = solver(f);
		s.twoLabelSolve();
		assertTrue(s.getIllogical());
		assertArrayEquals(marks, f.mark);
		assertFalse(f.gameOver);
	}
}
