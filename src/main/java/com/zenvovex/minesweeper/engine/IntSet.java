package com.zenvovex.minesweeper.engine;

/**
 * A small set of ints: the first size entries of values are its members, in no set order.
 */
public class IntSet {
	public int size;
	public int[] values;

	public IntSet(int capacity) {
		values = new int[capacity];
	}

	private boolean contains(int value) {
		for (int i = 0; i < size; i++) {
			if (values[i] == value)
				return true;
		}
		return false;
	}

	public void add(int value) {
		if (!contains(value))
			values[size++] = value;
	}

	/** The members of both a and b, as a new set. */
	public static IntSet getIntersect(IntSet a, IntSet b) {
		IntSet set = new IntSet(a.size);
		for (int i = 0; i < a.size; i++) {
			if (b.contains(a.values[i]))
				set.add(a.values[i]);
		}
		return set;
	}

	/** The members of a that are not in b, as a new set. */
	public static IntSet getSubtract(IntSet a, IntSet b) {
		IntSet set = new IntSet(a.size);
		for (int i = 0; i < a.size; i++) {
			if (!b.contains(a.values[i]))
				set.add(a.values[i]);
		}
		return set;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IntSet) || ((IntSet) o).size != size)
			return false;
		for (int i = 0; i < size; i++) {
			if (!((IntSet) o).contains(values[i]))
				return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// A sum does not depend on the order of the members.
		int hash = 0;
		for (int i = 0; i < size; i++)
			hash += values[i];
		return hash;
	}
}
