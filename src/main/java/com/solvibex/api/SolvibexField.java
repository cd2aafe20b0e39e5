/*
 * Base field spec defaulting to type CH and ascending order; subclasses override toPLF, which
 * renders empty here.
 */
package com.solvibex.api;

class SolvibexField {
	SolvibexDataType DataType = SolvibexDataType.CH;
	public SolvibexSortSequence SortSequence = SolvibexSortSequence.Ascending;
	
	public SolvibexField ()
	{
		
	}
	
	public String toPLF()
	{
		return "";
	}
}
