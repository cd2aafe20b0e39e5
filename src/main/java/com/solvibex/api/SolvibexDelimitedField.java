/*
 * Field chosen by its ordinal in a delimited record; toPLF gives "#3" for field 3, and toString
 * appends the type, as in "#3,ZD".
 */
package com.solvibex.api;

class SolvibexDelimitedField extends SolvibexField {
	Integer fieldNumber;
	public SolvibexDelimitedField (int theFieldNumber, SolvibexDataType theDataType)
	{
		fieldNumber = theFieldNumber;
		DataType = theDataType;
	}

	public String toString() {
		return (toPLF() + "," + DataType.toString());
	}	
	
	public String toPLF()
	{
		return ("#" + fieldNumber.toString());
	}
}
