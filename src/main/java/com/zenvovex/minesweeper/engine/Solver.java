/*
 * Applies minesweeper deductions to a Minefield in three tiers: rules from a single label,
 * differences between two adjacent labels, and repeated differences among all label constraints.
 * Each step first records its conclusions in myBasicArray and then applies them together through
 * reveal and markMine, adding 1, 10 or 200 to the score per action by tier. The twoLabel and
 * nLabel steps try the cheaper steps first, and the solve methods loop until a step returns false
 * on no change, game over or a contradiction. setField must be called before any step, since it
 * allocates the pending array and resets the score and the illogical flag.
 */
package com.zenvovex.minesweeper.engine;

import java.util.ArrayList;

/**
 * Takes a Minefield and adds the knowledge extracted from it.
 *
 */
public class Solver {
	/**
	 * Weighted count of actions taken: 1 per basic, 10 per two-label and 200 per n-label
	 * deduction.
	 */
	private int myScore;
	private Minefield myField;
	// Pending deductions: MINE (1) = reveal, REVEALED (2) = mark as mine
	private int myBasicArray[];
	/**
	 * Set when one square would be both revealed and flagged.
	 */
	private boolean illogical;

	public void setField(Minefield field) {
		myScore = 0;
		illogical = false;
		myField = field;
		myBasicArray = new int[field.kSize];
	}

	public int getScore() {
		return myScore;
	}

	public boolean getIllogical() {
		return illogical;
	}

	public void basicSolve() {
		while (basicStep()) {}
	}
	
	public void twoLabelSolve() {
		while (twoLabelStep()) {}
	}

	public void nLabelSolve() {
		while (nLabelStep()) {}
	}

	// Deductions that follow from a single label
	public boolean basicStep() {
		if (!myField.gameOver) {
			int k, k0, d;
			boolean dontChange = true;
			for (int x = 0; x < myField.xSize; x++) {
				for (int y = 0; y < myField.ySize; y++) {
					k = myField.getK(x, y);

					if (myField.mark[k] != Minefield.REVEALED) {
						continue;
					}
					// All remaining mines are already flagged, so every unknown neighbour is safe,
					// e.g. a 1 next to one flag.
					if (myField.markCounts[k]==myField.mineCounts[k]) {
						for (d = 0; d < myField.dkAdj.length; d++) {
							k0 = k + myField.dkAdj[d];
							// Skips revealed, flagged and wall neighbours; walls carry a REVEALED
							// mark.
							if (myField.mark[k0] != Minefield.EMPTY) {
								continue;
							} else if (myBasicArray[k0] == Minefield.REVEALED) {
								illogical = true;
								return false;
							} else {
								myBasicArray[k0] = Minefield.MINE;
							}
						}
					} else if (countUnknown(k)
							+ myField.markCounts[k] == myField.mineCounts[k]) {
						// Unknown plus flagged neighbours equal the count, so every unknown
						// neighbour is a mine, e.g. a 3 with one flag and two unknown neighbours.
						for (d = 0; d < myField.dkAdj.length; d++) {
							k0 = k + myField.dkAdj[d];
							if (myField.mark[k0] != Minefield.EMPTY) {
								continue;
							} else if (myBasicArray[k0] == Minefield.MINE) {
								illogical = true;
								return false;
							} else {
								myBasicArray[k0] = Minefield.REVEALED;
							}
						}
					}
				}
			}
			//Now execute
			for (k = 0; k < myBasicArray.length; k++) {
				// Runs only after the full scan, so all deductions come from one board state; a
				// reveal may flood-fill further cells, which the next step picks up.
				if (myBasicArray[k] == Minefield.MINE) {
					myField.reveal(k);
					myBasicArray[k] = Minefield.EMPTY;
					dontChange = false;
					myScore++;

				} else if (myBasicArray[k] == Minefield.REVEALED) {
					myField.markMine(k);
					myBasicArray[k] = Minefield.EMPTY;
					dontChange = false;
					myScore++;
				}
			}
			return !dontChange;
		}
		return false;
	}

	/**
	 * Wall neighbours never count because their mark is UNDECIDED.
	 */
	public int countUnknown(int k) {
		int count = 0;
		for (int d = 0; d < myField.dkAdj.length; d++) {
			if (myField.mark[k + myField.dkAdj[d]] == Minefield.EMPTY) {
				count++;
			}
		}
		return count;
	}

	// Convenience method
	public boolean twoLabelStep() {
		if (!myField.gameOver) {
			if (basicStep())
				return true;
			else if (twoLabelOnlyStep())
				return true;
			else
				return false;
		}
		return false;
	}

	public boolean twoLabelOnlyStep() {
		if (!myField.gameOver) {
			boolean dontChange = true;
			int k0, k1;
			for (int x = 0; x < myField.xSize; x++) {
				for (int y = 0; y < myField.ySize; y++) {
					k0 = myField.getK(x, y);

					if (myField.mark[k0] != Minefield.REVEALED) {
						continue;
					}
					// Every revealed cell is visited as k0, so each adjacent revealed pair is
					// tried in both orders.
					for (int d = 0; d < myField.dkAdj.length; d++) {
						k1 = k0 + myField.dkAdj[d];
						if (myField.mark[k1] == Minefield.REVEALED
								&& myField.isInBounds(myField.getX(k1), myField.getY(k1))
								&& myField.mineCounts[k0] >= 0
								&& myField.mineCounts[k1] >= 0) {
							tryTwoLabel(k0, k1);
						}
					}
				}
			}
			// Now execute
			for (int k = 0; k < myBasicArray.length; k++) {
				// The mark checks skip squares already in the target state, since several pairs
				// can deduce the same square. After a contradiction nothing is executed. Every
				// entry is cleared afterwards.
				if (!illogical && myBasicArray[k] == Minefield.MINE
						&& myField.mark[k] != Minefield.REVEALED) {
					dontChange = false;
					myScore+= 10;
					myField.reveal(k);
				}
				else if (!illogical && myBasicArray[k] == Minefield.REVEALED
						&& myField.mark[k] != Minefield.MINE) {
					dontChange = false;
					myField.markMine(k);
					myScore+= 10;
				}
				myBasicArray[k] = Minefield.EMPTY;
			}
			return !dontChange;
		}
		return false;
	}

	public boolean nLabelStep() {
		if (!myField.gameOver) {
			if (twoLabelStep())
				return true;
			else if (nLabelOnlyStep())
				return true;
			else
				return false;
		}
		return false;
	}

	public boolean nLabelOnlyStep() {
		if (!myField.gameOver) {
			// One constraint per revealed cell that still has unknown neighbours.
			ArrayList<Constraint> list = new ArrayList<Constraint>();
			ArrayList<Constraint> subs = new ArrayList<Constraint>();
			int k0;
			for (int x = 0; x < myField.xSize; x++) {
				for (int y = 0; y < myField.ySize; y++) {
					k0 = myField.getK(x, y);
					if (myField.mark[k0] != Minefield.REVEALED
							|| myBasicArray[k0] == Minefield.BLOWNMINE
							|| myField.mineCounts[k0] < 0) {
						continue;
					}
					Constraint c= getConstraint(k0);
					if (c.squares.size != 0)
						list.add(c);
				}
			}
			// Keep subtracting overlapping constraints until no new ones appear
			// or a deduction is found.
			boolean dontChange = true;
			boolean change = true;
			while (change) {

				change = false;
				// Every ordered pair of overlapping constraints yields a difference, a quadratic
				// number of subtractions per round as the list grows.
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < list.size(); j++) {
						if (i != j) {
							if (IntSet.getIntersect(list.get(i).squares, list.get(j).squares).size > 0) {
								// They have at least one square in common
								subs.add(subtractConstraints(list.get(i), list.get(j)));
							}
						}
					}
				}

				for (int i = 0; i < subs.size(); i++) {

					Constraint c = subs.get(i);
					if (c.squares.size == 0) {
						continue;
					} else {
						// list.contains uses Constraint.equals, so a known difference adds nothing
						// and the loop ends after a round with no new constraint.
						if (!list.contains(c)) {
							change = true;
							list.add(c);
						}
						// A set that can hold no mine is scheduled to reveal; a set whose minimum
						// equals its size is scheduled as all mines.
						if (c.maxMines == 0) {
							for (int j = 0; j < c.squares.size; j++) {
								if (myBasicArray[c.squares.values[j]] == Minefield.REVEALED) {
									illogical = true;
									return false;
								} else {
									myBasicArray[c.squares.values[j]] = Minefield.MINE;
								}
							}
							dontChange = false;
						} else if (c.minMines == c.squares.size) {
							for (int j = 0; j < c.squares.size; j++) {
								if (myBasicArray[c.squares.values[j]] == Minefield.MINE) {
									illogical = true;
									return false;
								} else {
									myBasicArray[c.squares.values[j]] = Minefield.REVEALED;
								}
							}
							dontChange = false;
						}
					}
				}
				// A round's deductions are executed together and the method returns at once,
				// leaving further work to the next step.
				if (!dontChange) {
					//Now execute
					for (int k = 0; k < myBasicArray.length; k++) {
						if (myBasicArray[k] == Minefield.MINE) {
							myField.reveal(k);
							myScore += 200;
							myBasicArray[k] = Minefield.EMPTY;
							
						} else if (myBasicArray[k] == Minefield.REVEALED) {
							myField.markMine(k);
							myScore += 200;
							myBasicArray[k] = Minefield.EMPTY;
						}
					}
					return true;
				}
				subs.clear();
			}
			// Reached only after a round with no deduction, so this returns false.
			return !dontChange;
		}
		return false;
	}

	/**
	 * Schedules k0's unknowns lying outside k1's. Example: k0 needs 2 mines among {a, b, c} and k1
	 * needs 1 among {b, c}; the difference {a} gets minMines 2 - min(1, 2) = 1, equal to its size,
	 * so a is scheduled as a mine.
	 */
	public boolean tryTwoLabel(int k0, int k1) {
		boolean changed = false;
		// Logically detect any internal mine or revealing
		Constraint c0 = getConstraint(k0);
		Constraint c1 = getConstraint(k1);
		if (c0.squares.size == 0 || c1.squares.size == 0)
			return false;
		Constraint c0c1 = subtractConstraints(c0, c1);
		if (c0c1.squares.size == 0)
			return false;

		// Returns whether anything was scheduled; on a conflict it sets illogical and returns the
		// value so far.
		if (c0c1.maxMines == 0) {
			for (int i = 0; i < c0c1.squares.size; i++) {
				if (myBasicArray[c0c1.squares.values[i]] == Minefield.REVEALED) {
					illogical = true;
					return changed;
				} else {
					myBasicArray[c0c1.squares.values[i]] = Minefield.MINE;
				}
			}
			changed = true;
		}
		else if (c0c1.minMines == c0c1.squares.size) {
			for (int i = 0; i < c0c1.squares.size; i++) {
				if (myBasicArray[c0c1.squares.values[i]] == Minefield.MINE) {
					illogical = true;
					return changed;
				} else {
					myBasicArray[c0c1.squares.values[i]] = Minefield.REVEALED;
				}
			}
			changed = true;
		}
		return changed;
	}

	// PRIVATE METHODS (for the logic stuff)

	private Constraint subtractConstraints(Constraint main, Constraint sub) {

		// mainSet holds main's squares not in sub, unionSize counts the squares both share, and
		// subSize counts sub's squares outside main.
		IntSet mainSet = IntSet.getSubtract(main.squares, sub.squares);
		int unionSize = main.squares.size - mainSet.size;
		int subSize = sub.squares.size - unionSize;
		// The new maxMines is lowered by any mines in main its union with sub
		// that may have already been implicitly satisfied, given the counts of
		// sub.
		int maxMines = main.maxMines - Math.max((sub.minMines - subSize), 0);
		// The new minMines is lowered by the most mines the shared squares can hold.
		int minMines = main.minMines - Math.min(sub.maxMines, unionSize);
		Constraint c = new Constraint(mainSet, minMines, maxMines);
		normalizeConstraint(c);
		return c;
	}

	/**
	 * Clamps both bounds into 0 .. size of the set, since subtraction can push them out of range.
	 */
	private void normalizeConstraint(Constraint c) {
		if (c.maxMines < 0)
			c.maxMines = 0;
		if (c.minMines < 0)
			c.minMines = 0;
		if (c.maxMines > c.squares.size)
			c.maxMines = c.squares.size;
		if (c.minMines > c.squares.size)
			c.minMines = c.squares.size;
	}

	/**
	 * Unknown neighbours of a revealed cell, with exactly the mines its label still needs: the
	 * count minus the adjacent flags.
	 */
	private Constraint getConstraint(int k0) {
		Constraint c = new Constraint();
		for (int d = 0; d < myField.dkAdj.length; d++) {
			final int k1 = k0 + myField.dkAdj[d];
			if (myField.mark[k1] == Minefield.EMPTY) {
				c.squares.add(k1);
			}
		}
		c.minMines = myField.mineCounts[k0] - myField.markCounts[k0];
		c.maxMines = myField.mineCounts[k0] - myField.markCounts[k0];
		return c;
	}

	/**
	 * Squares holding between minMines and maxMines mines; equality compares both bounds and the
	 * squares, which list.contains relies on.
	 */
	private class Constraint {
		public IntSet squares;
		public int minMines;
		public int maxMines;

		public Constraint() {
			squares = new IntSet(8); //Surrounding squares
			
		}

		// Keeps the given set itself, not a copy of it.
		public Constraint(IntSet squares, int minMines, int maxMines) {
			this.squares = squares;
			this.minMines = minMines;
			this.maxMines = maxMines;
		}

		@Override
		public boolean equals(Object o) {

			return (o instanceof Constraint && ((Constraint) o).minMines == minMines && ((Constraint) o).maxMines == maxMines && ((Constraint) o).squares
					.equals(squares));
		}
	}
}
