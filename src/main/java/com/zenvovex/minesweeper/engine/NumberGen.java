package com.zenvovex.minesweeper.engine;

import java.util.Arrays;

/**
 * Abstract base class for random number generators.
 * All primitive/common return types are available, given a method to generate the random bits (nextInt).
 * These methods should return a result chosen with equal probability 
 * from the intended distribution.
 * 
 * methods have the same naming and functionality as java.util.Random for compatibility
 * 
 * @see TwisterNumberGen
 */
public abstract class NumberGen {
	private double nextGaussian;
	private boolean nextStored;

	/**
	 * Makes a pseudorandom number generator seeded with the current time.
	 * @return @link TwisterNumberGen
	 */
	public static NumberGen makeDefault() {
		// The cast keeps only the low 32 bits of the time.
		return new TwisterNumberGen((int)System.currentTimeMillis());
	}

	//Override to make uniform integers within a given range more efficient
	public int nextPositiveInt() {
		//Unsigned shift right clears the sign bit
		return nextInt() >>> 1;
	}

	/**
	 * Uses method courtesy java.util.Random
	 */
	public int nextInt(int max) {
		if (max <= 0)
			throw new IllegalArgumentException("n must be positive");
		int bits, val;
		if (((-max) & max) == max) {// i.e., n is a power of 2
			// For a power of two the top bits of the 31-bit value are used: with max 8, (8 * bits)
			// >> 31 gives 0 to 7.
			val = (int) ((max * (long) nextPositiveInt()) >> 31);
		} else {
			do {
				bits = nextPositiveInt();
				val = bits % max;
			} while (bits - val + (max - 1) < 0);
		}
		return val;
	}

	/**
	 * @param min - inclusive lower bound for return
	 * @param max - exclusive upper bound for return
	 * @return An integer within the given range, inclusive of the min, exclusive of the max.
	 */
	public int nextInt(int min, int max) {
		// max - min must be positive and fit in an int, or nextInt(int) throws.
		return nextInt(max - min) + min;
	}

	public long nextLong() {
		// The low int is masked so its sign bit does not spread into the high half; the first call
		// supplies the high 32 bits.
		return ((long) nextInt() & 0xFFFFFFFFL) << 32 | nextInt()
				& 0xFFFFFFFFL;
	}
	
	//Uniform distributions over a range necessarily return values in that range
	//and do not allow outliers.
	public double nextDouble() {
		double nextDouble;
		do {
			nextDouble = (nextLong() - (double) Long.MIN_VALUE) * 5.4210108624275221e-20;
		} while (!(nextDouble >= 0) || !(nextDouble < 1));
		return nextDouble;
	}

	/**
	 * @param max - exclusive upper bound for return
	 * @return A Double within [0, max).
	 */
	public double nextDouble(double max) {
		return nextDouble() * max;
	}

	/**
	 * @param min - inclusive lower bound for return
	 * @param max - exclusive upper bound for return
	 * @return A Double within the given range, inclusive of the min, exclusive of the max.
	 */
	public double nextDouble(double min, double max) {
		return nextDouble() * (max - min) + min;
	}

	public float nextFloat() {
		float nextFloat;
		do {
			nextFloat = (float) (this.nextDouble());
		} while (nextFloat >= 1 || nextFloat < 0);
		return nextFloat;
	}

	/**
	 * @param max - exclusive upper bound for return
	 * @return A Float within [0, max).
	 */
	public float nextFloat(float max) {
		return nextFloat() * max;
	}

	/**
	 * @param min - inclusive lower bound for return
	 * @param max - exclusive upper bound for return
	 * @return A Float within the given range, inclusive of the min, exclusive of the max.
	 */
	public float nextFloat(float min, float max) {
		return nextFloat() * (max - min) + min;
	}

	/**
	 * Requires that implementor overrides nextInt() (returns randint!)
	 * @return true if the sign bit of a random int is set.
	 */
	public boolean nextBoolean() {
		return nextInt() < 0;
	}

	/**
	 * 
	 * @param prob - probability of true
	 * @return A Boolean with only the supplied probability of being true.
	 */
	public boolean nextBoolean(double prob) {
		// prob <= 0 never gives true and prob >= 1 always does, since nextDouble stays below 1.
		return nextDouble() < prob;
	}
	
	/**
	 * (Unsigned) Picks an index of the cumulative probability distribution map, given
	 * an array of cumulative probabilities (only). The user is responsible for 
	 * making this array the correct length and intent.
	 * 
	 * @param cumulativeProbs - Cumulative probabilities, i.e., the last should equal 1.
	 * @return An Integer distributed among the various values.
	 */
	public int nextInt(double[] cumulativeProbs) {
		double rand = nextDouble();
		// The array must be ascending. An exact hit returns its own index; otherwise ~insertion is
		// the index of the first entry above rand. For {0.2, 0.5, 1.0}, rand 0.3 gives 1.
		int insertion = Arrays.binarySearch(cumulativeProbs, rand);
		if (insertion < 0)
			insertion = ~insertion;
		return insertion;
	}


	/**
	 * (Non-Negative) Picks an index of the cumulative ratio distribution map, given
	 * an array of cumulative relative frequencies (only).
	 * The user is responsible for 
	 * making this array the correct length and intent.
	 * 
	 * @param cumulativeRatios - Cumulative probabilities, i.e., the last should be the sample size.
	 * @return An Integer distributed among the various values.
	 */
	public int nextInt(int[] cumulativeRatios) {
		// rand runs from 1 to the total, and the first index whose cumulative value reaches it
		// wins. For {2, 5, 6}, 1 and 2 give 0, 3 to 5 give 1, and 6 gives 2. The last entry must
		// be positive.
		int rand = nextInt(cumulativeRatios[cumulativeRatios.length-1])+1;
		int i=0;
		while(rand>cumulativeRatios[i])
			i++;
		return i;
	}

	/**
	 * Marsaglia polar method; the second value of each pair is kept for the
	 * next call.
	 */
	public double nextGaussian() {
		double nextGaussian;
		if (nextStored) {
			nextStored = false;
			nextGaussian = this.nextGaussian;
		} else {

			double v1, v2, s;
			do {
				v1 = 2 * this.nextDouble() - 1; // between -1 and 1
				v2 = 2 * this.nextDouble() - 1; // between -1 and 1
				s = v1 * v1 + v2 * v2;
			} while (s >= 1 || s == 0);
			double multiplier = Math.sqrt(-2 * Math.log(s) / s);
			this.nextGaussian = v2 * multiplier;
			nextStored = true;
			nextGaussian = v1 * multiplier;
		}
		return nextGaussian;
	}

	public double nextGaussian(double sd) {
		return nextGaussian() * sd;
	}

	public double nextGaussian(double mean, double sd) {
		return nextGaussian() * sd + mean;
	}

	// Implementors supply 32 random bits per call.
	public abstract int nextInt();
}
