/*
 * Option with no value; toString returns the keyword exactly as given.
 */
package com.solvibex.api;

class SolvibexKeywordOption extends SolvibexOption {
	private String _keyword;
	
	public SolvibexKeywordOption(String keywordName)
	{
		_keyword = keywordName;
	}

	public String toString()
	{
		return _keyword;
	}
}
