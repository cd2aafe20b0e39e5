/*
 * Raised when the native parser rejects a control string, which is kept and reported by toString.
 */
package com.solvibex.api;

public class SolvibexParseException extends SolvibexException {
	private static final long serialVersionUID = 1L;
	public String control = "";

	public SolvibexParseException(String _control) {
		control = _control;
	}

	@Override
	public String toString() {
		return "Unable to parse control: " + control;
	}

}
