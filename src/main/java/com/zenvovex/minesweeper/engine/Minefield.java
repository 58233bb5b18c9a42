/*
 * Stores a minesweeper board as flat int arrays indexed by k over a grid padded with wall cells,
 * so the eight neighbours of any board cell are reached by adding the fixed offsets in dkAdj with
 * no bounds checks. The constructor places mines by sequential random sampling, optionally keeping
 * a 3x3 centre block clear and revealing its middle 2x2. setMine, markMine and reveal keep the
 * neighbour counts (mineCounts, markCounts) and the counters minesLeft and revealsLeft in step
 * with the mines and mark arrays. The erode methods turn known cells back to unknown, and
 * reRandomizeMines then redraws mines only among cells whose mark is unknown. All instances share
 * one static random generator.
 */
package com.zenvovex.minesweeper.engine;

/**
 * An efficient data storage for the minefield with an advanced distribution/generation engine.
 */
public class Minefield {
	/**
	 * Number of mines on the board; setMine changes it by one for each mine placed or removed.
	 */
	public int mineQty;
	/**
	 * Mines not yet flagged: it falls by one per MINE mark, and the erode methods give it back
	 * when they clear a flag.
	 */
	public int minesLeft;
	/**
	 * Safe board cells not yet revealed; reveal declares the game won when it reaches 0.
	 */
	public int revealsLeft;
	public boolean gameOver;
	public boolean gameWon;
	/**
	 * kSize is the length of every per-cell array: (xSize + 1) * (ySize + 2) + 1 leaves room for a
	 * wall column and a wall row above and below the board.
	 */
	public int xSize, ySize, kSize;
	/**
	 * Truth per cell: WALL outside the board, MINE or EMPTY inside.
	 */
	public int[] mines;
	/**
	 * True mines among each cell's eight neighbours, kept for wall cells too so that neighbour
	 * updates need no bounds check.
	 */
	public int[] mineCounts;
	/**
	 * Number of MINE marks (flags) among each cell's eight neighbours.
	 */
	public int[] markCounts;

	// Unknown or not a mine
	public static final int EMPTY = 0;
	public static final int MINE = 1;
	public static final int REVEALED = 2;
	public static final int BLOWNMINE = 3;
	public static final int UNKNOWN = EMPTY;
	public static final int UNDECIDED = REVEALED;
	/**
	 * Player view per cell: EMPTY (unknown), MINE (flagged), REVEALED or BLOWNMINE; walls hold
	 * UNDECIDED, which equals REVEALED, so they never count as unknown.
	 */
	public int[] mark;
	public static final int WALL = -1;

	/* Arrays saves look-up time while avoiding multiplications */
	public int dkAdj[];

	/**
	 * Static, so every board draws from one shared stream.
	 */
	private static final TwisterNumberGen gen = new TwisterNumberGen();

	/**
	 * Makes all possible permanent (non-temporary allocation) arrays for the
	 * class.
	 * 
	 * @param xSize
	 *            Dimension of the field
	 * @param ySize
	 *            Dimension of the field
	 * @param kSize
	 *            (xSize+1) * (ySize+2) + 1
	 */
	public void initMineField(int xSize, int ySize, int kSize) {
		this.kSize = kSize;
		mines = new int[kSize];
		mineCounts = new int[kSize];
		mark = new int[kSize];
		markCounts = new int[kSize];
		// initDK and getK read this.xSize, which this method does not assign, so xSize must
		// already be set; the constructor sets it first.
		initDK();
		// Every cell starts as a wall; the loop below then opens the board cells, leaving a border
		// whose mark stays UNDECIDED.
		for (int i = 0; i < mines.length; i++) {
			mines[i] = WALL;
			mark[i] = UNDECIDED;
			mineCounts[i] = 0;
		}
		for (int x = 0; x < xSize; x++) {
			for (int y = 0; y < ySize; y++) {
				mines[getK(x, y)] = EMPTY;
				mark[getK(x, y)] = EMPTY;
			}
		}
	}

	/**
	 * Inverse of getK: with xSize = 3, k = 11 gives x = 11 % 4 - 1 = 2 and y = 11 / 4 - 1 = 1; a
	 * wall-column index gives x = -1.
	 */
	public int getX(int k) {
		return k % (xSize + 1) - 1;
	}

	public int getY(int k) {
		return k / (xSize + 1) - 1;
	}

	/**
	 * Rows are xSize + 1 wide, one shared wall column followed by the board; with xSize = 3, (0,
	 * 0) maps to 0 + 1 + 4 * 1 = 5, and x = xSize lands on the next row's wall column.
	 */
	public int getK(int x, int y) {
		return x + 1 + (xSize + 1) * (y + 1);
	}

	public boolean isInBounds(int x, int y) {
		return x >= 0 && x < xSize && y >= 0 && y < ySize;
	}

	private void initDK() {
		// Offsets to the eight neighbours; with xSize = 3 they are -5, -1, 3, 4, 5, 1, -3, -4.
		// Because of the padding, adding any of them to a board cell stays inside 0 .. kSize - 1.
		dkAdj = new int[] { getK(-1, -1) - getK(0, 0), getK(-1, 0) - getK(0, 0),
				getK(-1, 1) - getK(0, 0), getK(0, 1) - getK(0, 0),
				getK(1, 1) - getK(0, 0), getK(1, 0) - getK(0, 0),
				getK(1, -1) - getK(0, 0), getK(0, -1) - getK(0, 0), };
	}

	/**
	 * Sets a mine at position, or erases one if not. Overwrites existing mines.
	 * 
	 * @param k
	 * @param isMine
	 */
	private void setMine(int k, boolean isMine) {
		// Walls and cells already in the requested state are skipped, so counters move only on a
		// real change; a new mine means one less safe cell to reveal and one more mine to flag.
		if (mines[k] != WALL && (mines[k] == MINE) != isMine) {
			if (isMine) {
				mines[k] = MINE;
				revealsLeft--;
				minesLeft++;
				mineQty++;
				// Neighbours include wall cells, whose counts are kept but never shown.
				for (int d = 0; d < dkAdj.length; d++) {
					mineCounts[dkAdj[d] + k]++;
				}
			} else {
				mines[k] = EMPTY;
				revealsLeft++;
				minesLeft--;
				mineQty--;
				for (int d = 0; d < dkAdj.length; d++) {
					mineCounts[dkAdj[d] + k]--;
				}
			}
		}
	}

	/**
	 * Keeps the mines and resets every board cell to unknown, recomputing the counters from
	 * mineQty; wall marks are left as they are.
	 */
	public void unrevealAll() {
		for (int x = 0; x < xSize; x++) {
			for (int y = 0; y < ySize; y++) {
				mark[getK(x, y)] = UNKNOWN;
				markCounts[getK(x, y)] = 0;
			}
		}
		minesLeft = mineQty;
		revealsLeft = xSize * ySize - mineQty;
		gameWon = false;
		gameOver = false;
	}

	/**
	 * Guaranteeing a safe start can help interpreting the data.
	 */
	public void revealStartRegion() {
		// Reveals the 2x2 block at columns and rows size / 2 - 1 and size / 2, e.g. 3 and 4 on a
		// width of 8; it lies inside the 3x3 block initMines keeps free of mines, and any zero
		// there floods outward.
		for (int x = xSize / 2 - 1; x < xSize / 2 + 1; x++) {
			for (int y = ySize / 2 - 1; y < ySize / 2 + 1; y++) {
				reveal(x, y);
			}
		}
	}

	/**
	 * Guaranteeing a safe start can help interpreting the data.
	 */
	public void revealStartRegionStupid() {
		// Same block, but with stupid set reveal opens only these four cells.
		for (int x = xSize / 2 - 1; x < xSize / 2 + 1; x++) {
			for (int y = ySize / 2 - 1; y < ySize / 2 + 1; y++) {
				reveal(x, y, true);
			}
		}
	}

	/**
	 * Initialize the minefield with the mine positions.
	 * 
	 * @param numMines
	 */
	private void initMines(int numMines, boolean startRegion) {
		// m mines remain for e candidate cells and each cell is a mine with probability m / e;
		// this places exactly m mines uniformly, since once m equals e every remaining cell is
		// chosen and once m is 0 none is.
		int m = numMines;
		int e = xSize * ySize;
		if (startRegion) {
			// The 3x3 centre block leaves the pool and the mine count is capped to what fits; e.g.
			// 8x8 with 10 mines starts at probability 10 / 55.
			e -= 9;
			if (m > e)
				m = e;
		}
		for (int x = 0; x < xSize; x++) {
			for (int y = 0; y < ySize; y++) {
				if (!startRegion) {
					if (gen.nextBoolean((double) m / e)) {
						setMine(getK(x, y), true);
						m--;
					}
					e--;
				} else if (x < xSize / 2 - 1 || x > xSize / 2 + 1
						|| y < ySize / 2 - 1 || y > ySize / 2 + 1) {
					if (gen.nextBoolean((double) m / e)) {
						setMine(getK(x, y), true);
						m--;
					}
					e--;
				}
			}
		}
	}

	public void markMine(int x, int y) {
		markMine(getK(x, y));
	}

	/**
	 * Toggles the mine mark at this point.
	 * 
	 * @param k
	 */
	public void markMine(int k) {
		// Flags an unknown cell or unflags a flagged one; revealed, blown and wall cells are
		// untouched, and nothing changes once the game is over.
		if (!gameOver) {
			if (mark[k] == UNKNOWN) {
				minesLeft--;
				mark[k] = MINE;
				for (int dk = 0; dk < dkAdj.length; dk++) {
					markCounts[dkAdj[dk] + k]++;
				}
			} else if (mark[k] == MINE) {
				minesLeft++;
				mark[k] = UNKNOWN;
				for (int dk = 0; dk < dkAdj.length; dk++) {
					markCounts[dkAdj[dk] + k]--;
				}
			}
		}
	}

	public void reveal(int x, int y) {
		reveal(getK(x, y), false);
	}

	public void reveal(int x, int y, boolean stupid) {
		reveal(getK(x, y), stupid);
	}

	public void reveal(int k) {
		reveal(k, false);
	}

	public void reveal(int k, boolean stupid) {
		// Walls, flagged and already revealed cells stop here, which bounds the flood fill at the
		// border and keeps it from revisiting cells.
		if (!gameOver && mines[k] != WALL && mark[k] == UNKNOWN) {
			if (mines[k] == MINE) {
				gameOver = true;
				mark[k] = BLOWNMINE;
			} else {
				mark[k] = REVEALED;
				revealsLeft--;
				// The last safe cell wins, and markAllMines flags every remaining mine.
				if (revealsLeft == 0) {
					markAllMines();
					gameWon = true;
					gameOver = true;
				}
				// A cell with no adjacent mines opens all eight neighbours recursively.
				if (mineCounts[k] == 0 && !stupid) {
					for (int dk = 0; dk < dkAdj.length; dk++) {
						reveal(dkAdj[dk] + k, stupid);
					}
				}
			}
		}
	}

	@Override
	public String toString() {
		// One line per row: M hidden mine, . hidden safe cell, F flag, a digit for a revealed
		// count, B the blown mine.
		String s = "";
		for (int y = 0; y < ySize; y++) {
			for (int x = 0; x < xSize; x++) {
				int k = getK(x, y);
				if (mark[k] == UNKNOWN) {
					if (mines[k] == MINE) {
						s += "M";
					} else {
						s += ".";
					}
				} else if (mark[k] == MINE) {
					s += "F";
				} else if (mark[k] == REVEALED) {
					s += (mineCounts[k] == WALL) ? "R" : mineCounts[k];
				} else if (mark[k] == BLOWNMINE) {
					s += "B";
				}
			}
			s += "\n";
		}
		return s;
	}

	public void markAllMines() {
		for (int x = 0; x < xSize; x++) {
			for (int y = 0; y < ySize; y++) {
				int k = getK(x, y);
				// Updates minesLeft and the neighbours' markCounts, as markMine does.
				if (mines[k] == MINE && mark[k] != MINE) {
					mark[k] = MINE;
					minesLeft--;
					for (int dk = 0; dk < dkAdj.length; dk++) {
						markCounts[dkAdj[dk] + k]++;
					}
				}
			}
		}
	}

	/**
	 * Erode the edges.
	 */
	public void erode() {
		// Each known board cell that touches an unknown cell becomes unknown, so one call peels
		// one layer off the known region; reads use the old mark and writes go to tempMark, so a
		// cell cleared now does not spread erosion in the same pass.
		int tempMark[] = new int[mark.length];
		int m, d, dk, k0;
		for (int k = 0; k < kSize; k++) {
			if (isInBounds(getX(k), getY(k))) {
				if (mark[k] != EMPTY) {
					m = mark[k];
					for (d = 0; d < dkAdj.length; d++) {
						k0 = k + dkAdj[d];
						if (mark[k0] == EMPTY) {
							// Undo the counters: a cleared flag adds back to minesLeft and its
							// neighbours' markCounts, a cleared revealed cell adds back to
							// revealsLeft.
							if (m == MINE) {
								minesLeft++;
								for (dk = 0; dk < dkAdj.length; dk++) {
									markCounts[dkAdj[dk] + k]--;
								}
							} else if (m == REVEALED) {
								revealsLeft++;
							}
							m = EMPTY;
							break;
						}
					}
					tempMark[k] = m;
				} else {
					tempMark[k] = EMPTY;
				}
			} else {
				// Border cells are written as REVEALED (UNDECIDED) so they stay known.
				tempMark[k] = REVEALED;
			}
		}
		mark = tempMark;
	}

	/**
	 * Erode neighborhoods which have few mines, in several passes with a
	 * decreasing mine count threshold.
	 */
	public void erodeMinePoorRegions() {
		// Four passes with thresholds mineCount / 2 = 1, 1, 0, 0: the first two erode known cells
		// with at most one adjacent mine, the last two only those with none, each pass reading the
		// previous pass's marks.
		for (int mineCount = 3; mineCount >= 0; mineCount--) {
			int tempMark[] = new int[mark.length];
			int m, d, dk, k0;
			for (int k = 0; k < kSize; k++) {
				if (isInBounds(getX(k), getY(k))) {
					if (mark[k] != EMPTY) {
						m = mark[k];
						// A cell holding a mine qualifies only with probability 0.25; as in erode,
						// it must also touch an unknown cell.
						if (mineCounts[k] <= mineCount / 2
								&& (gen.nextBoolean(0.25) || mines[k] != MINE)) {

							for (d = 0; d < dkAdj.length; d++) {
								k0 = k + dkAdj[d];
								if (mark[k0] == EMPTY) {
									if (m == MINE) {
										minesLeft++;
										for (dk = 0; dk < dkAdj.length; dk++) {
											markCounts[dkAdj[dk] + k]--;
										}
									} else if (m == REVEALED) {
										revealsLeft++;
									}
									m = EMPTY;
									break;
								}
							}
						}
						tempMark[k] = m;
					} else {
						tempMark[k] = EMPTY;
					}
				} else {
					tempMark[k] = REVEALED;
				}
			}
			mark = tempMark;
		}
	}

	public void erodeAllZeros() {
		// Clears every revealed, mine-free cell with no adjacent mines, whether or not it borders
		// unknown cells; flags and unknown cells are copied unchanged.
		int tempMark[] = new int[mark.length];
		for (int k = 0; k < kSize; k++) {
			if (isInBounds(getX(k), getY(k))) {
				if (mark[k] != EMPTY && mark[k] != MINE) {
					if (mineCounts[k] != 0 || mines[k] == MINE) {
						tempMark[k] = mark[k];
					} else {
						revealsLeft++;
						tempMark[k] = EMPTY;
					}
				} else {
					tempMark[k] = mark[k];
				}
			} else {
				tempMark[k] = REVEALED;
			}
		}
		mark = tempMark;
	}

	public void reRandomizeMines() {
		// Redraws mines over the cells marked unknown by the m / e sampling of initMines. When
		// every flag is on a mine, e equals the number of unknown cells, so that region keeps its
		// mine count.
		int m = minesLeft;
		int e = minesLeft + revealsLeft;
		int k;
		for (int x = 0; x < xSize; x++) {
			for (int y = 0; y < ySize; y++) {
				k = getK(x, y);
				if (mark[k] == EMPTY) {
					if (gen.nextBoolean((double) m / e)) {
						setMine(k, true);
						m--;
					} else {
						// setMine also updates mineCounts, so revealed cells bordering the unknown
						// region can show new numbers.
						setMine(k, false);
					}
					e--;
				}
			}
		}
	}
	
	@Override
	public Minefield clone(){
		Minefield field=new Minefield();
		field.xSize=xSize;
		field.ySize=ySize;
		field.kSize=kSize;
		field.mineQty=mineQty;
		field.minesLeft=minesLeft;
		field.revealsLeft=revealsLeft;
		field.gameOver=gameOver;
		field.gameWon=gameWon;
		// dkAdj is shared, not copied; it depends only on xSize, which the copy shares. The four
		// per-cell arrays are copied so the clone can be changed on its own.
		field.dkAdj = dkAdj;
		
		//High housekeeping cost
		field.mines=new int[mines.length];
		for(int i=0;i<mines.length;i++){
			field.mines[i]=mines[i];
		}
		field.mineCounts=new int[mineCounts.length];
		for(int i=0;i<mineCounts.length;i++){
			field.mineCounts[i]=mineCounts[i];
		}
		field.mark=new int[mark.length];
		for(int i=0;i<mark.length;i++){
			field.mark[i]=mark[i];
		}
		field.markCounts=new int[markCounts.length];
		for(int i=0;i<markCounts.length;i++){
			field.markCounts[i]=markCounts[i];
		}
		return field;
	}

	/**
	 * Leaves every field at its default; clone fills them in.
	 */
	public Minefield() {

	}

	public Minefield(int xSize, int ySize, int numMines, boolean startRegion) {
		this.xSize = xSize;
		this.ySize = ySize;
		// E.g. xSize = 3, ySize = 2 gives 4 * 4 + 1 = 17, the last index being getK(3, 2) = 16.
		this.kSize = (xSize + 1) * (ySize + 2) + 1;
		mineQty = 0;
		minesLeft = 0;
		revealsLeft = xSize * ySize;
		// initMines relies on the walls and dkAdj built here.
		initMineField(xSize, ySize, kSize);
		initMines(numMines, startRegion);
		if (startRegion) {
			revealStartRegion();
		}
	}
}
