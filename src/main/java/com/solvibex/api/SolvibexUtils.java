package com.solvibex.api;

/**
 * Utility methods for use elsewhere in the Java API.
 */

public class SolvibexUtils {
	
	/**
	 * Utility method to format lists.
	 * 
	 * @param baseControl  current control
	 * @param toAppend     string to be appended to control
	 * 
	 * @return appended result
	 */
	protected static String appendControl(String baseControl, String toAppend) {
		// Adds a comma separator only between items, so "" plus "A" gives "A" and "A" plus "B"
		// gives "A,B". A null base throws.
		if (baseControl.length() > 0) {
			return baseControl +","+ toAppend;
		} else {
			return toAppend;
		}
	}

}
