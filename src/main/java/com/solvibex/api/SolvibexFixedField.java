/*
 * Field located by byte position and length; toPLF gives "position,length" and toString appends
 * the type, so position 1, length 8, PD gives "1,8,PD".
 */
package com.solvibex.api;

class SolvibexFixedField extends SolvibexField {
	private Integer fieldPosition;
	private Integer fieldLength;

	public SolvibexFixedField (int theFieldPosition, int theFieldLength, SolvibexDataType theDataType)
	{
		fieldPosition = theFieldPosition;
		fieldLength = theFieldLength;
		DataType = theDataType;
	}

	public String toString() {
		return (toPLF() + "," + DataType.toString());
	}	
	
	public String toPLF()
	{
		return (fieldPosition.toString() + "," + fieldLength.toString());
	}
}
