/*
 * Field running from a start position to the end of the record; both toString and toPLF give only
 * the position.
 */
package com.solvibex.api;

class SolvibexRestOfRecordField extends SolvibexField {
	private Integer fieldPosition;

	public SolvibexRestOfRecordField (int theFieldPosition)
	{
		this.fieldPosition = theFieldPosition;
	}

	public String toString() {
		return fieldPosition.toString();
	}	
	
	public String toPLF()
	{
		return fieldPosition.toString();
	}
}
