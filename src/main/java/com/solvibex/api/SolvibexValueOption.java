package com.solvibex.api;

/**
 * Solvibex options that require a value.
 */
class SolvibexValueOption extends SolvibexOption {
	
	private String _option;
	private String _value;
	
	/**
	 * Construct an option with a value.
	 * @param optionName
	 * @param optionValue
	 */
	public SolvibexValueOption(String optionName, String optionValue) {
		_option = optionName;
		_value = optionValue;
	}

	/**
	 * Return option as string in Solvibex syntax.
	 */
	@Override
	public String toString()
	{
		// Renders as name=value, for example an option "X" with value "5" becomes "X=5".
		return _option+"="+_value;
	}	
}
