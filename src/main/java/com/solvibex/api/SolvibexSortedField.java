/*
 * Pairs a field with a sort direction; buildSortSpec appends A or D to the field's toString, as in
 * "1,8,CH,A".
 */
package com.solvibex.api;

class SolvibexSortedField {
	private SolvibexField field = null;
	private SolvibexSortSequence sequence;

	public SolvibexSortedField (SolvibexField theField, SolvibexSortSequence theSequence)
	{
		field = theField;
		sequence = theSequence;
	}
	
	public String buildSortSpec ()
	{
		return field.toString() + "," + sequence.toString();
	}
}
