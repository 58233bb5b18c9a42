/*
 * Produces a repeatable stream of 32-bit ints from an int seed using the Mersenne Twister. The
 * constructor fills the 624-word state from the seed. nextInt hands out one tempered word per
 * call, and once all 624 words are used it regenerates the whole block. Arithmetic wraps modulo
 * 2^32 and shifts use >>>, so the signed int type gives the unsigned results the algorithm
 * expects.
 */
package com.zenvovex.minesweeper.engine;

/**
 * Mersenne Twister (MT19937) generator: 624 words of state, period 2^19937 - 1.
 * The same seed always gives the same sequence.
 */
public class TwisterNumberGen extends NumberGen {
	private static final int N = 624;
	private static final int M = 397;
	private static final int MATRIX_A = 0x9908b0df;
	private static final int UPPER_MASK = 0x80000000;
	private static final int LOWER_MASK = 0x7fffffff;

	/**
	 * Generator state; mti is the index of the next word to temper, and N means the block is used
	 * up.
	 */
	private final int[] mt = new int[N];
	private int mti;

	public TwisterNumberGen() {
		// The cast keeps only the low 32 bits of the nanosecond clock, so unseeded generators
		// differ between runs.
		this((int) System.nanoTime());
	}

	public TwisterNumberGen(int seed) {
		mt[0] = seed;
		// The loop leaves mti at N, so the first nextInt call regenerates the block before it
		// returns anything.
		for (mti = 1; mti < N; mti++) {
			mt[mti] = 1812433253 * (mt[mti - 1] ^ (mt[mti - 1] >>> 30)) + mti;
		}
	}

	@Override
	public int nextInt() {
		int y;
		if (mti >= N) {
			// Regenerate the whole state block at once.
			int kk;
			// Each new word joins the top bit of mt[kk] with the low 31 bits of the next word; (y
			// & 1) * MATRIX_A adds MATRIX_A only when that low bit is 1.
			for (kk = 0; kk < N - M; kk++) {
				y = (mt[kk] & UPPER_MASK) | (mt[kk + 1] & LOWER_MASK);
				mt[kk] = mt[kk + M] ^ (y >>> 1) ^ ((y & 1) * MATRIX_A);
			}
			// In this range kk + M would run past the array, so kk + (M - N) wraps it back to
			// indexes 0..M-2.
			for (; kk < N - 1; kk++) {
				y = (mt[kk] & UPPER_MASK) | (mt[kk + 1] & LOWER_MASK);
				mt[kk] = mt[kk + (M - N)] ^ (y >>> 1) ^ ((y & 1) * MATRIX_A);
			}
			// The last word pairs with mt[0] and mt[M - 1], closing the ring.
			y = (mt[N - 1] & UPPER_MASK) | (mt[0] & LOWER_MASK);
			mt[N - 1] = mt[M - 1] ^ (y >>> 1) ^ ((y & 1) * MATRIX_A);
			mti = 0;
		}
		// Tempering
		y = mt[mti++];
		// Tempering mixes the bits of the state word so that the output is spread more evenly.
		y ^= (y >>> 11);
		y ^= (y << 7) & 0x9d2c5680;
		y ^= (y << 15) & 0xefc60000;
		y ^= (y >>> 18);
		return y;
	}
}
