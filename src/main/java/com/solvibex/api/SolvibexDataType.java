/*
 * Data types a field may carry; toString returns each constant's own name, which the field classes
 * append to their specs.
 */
package com.solvibex.api;

public enum SolvibexDataType {
	CH, BI, ZD, EN, FI, PD;
	@Override
	public String toString()
	{
		if (this.equals(CH)) return "CH";
		if (this.equals(BI)) return "BI";
		if (this.equals(ZD)) return "ZD";
		if (this.equals(EN)) return "EN";
		if (this.equals(FI)) return "FI";
		if (this.equals(PD)) return "PD";
		return super.toString();
	}

}
