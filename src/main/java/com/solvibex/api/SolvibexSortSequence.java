/*
 * Sort direction; toString renders A for Ascending and D for Descending.
 */
package com.solvibex.api;

public enum SolvibexSortSequence {
	Ascending, Descending;
	
	@Override
	public String toString() {
		if (this.equals(Ascending)) return "A";	
		if (this.equals(Descending)) return "D";	
		return super.toString();
	}
}
