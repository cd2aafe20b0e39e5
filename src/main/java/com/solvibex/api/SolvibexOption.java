/*
 * Empty base type for options; SolvibexKeywordOption extends it.
 */
package com.solvibex.api;

class SolvibexOption {

	public SolvibexOption ()
	{
		
	}
	
}
