/*
 * Raised by input validation when the named file does not exist; toString reports that file name.
 */
package com.solvibex.api;

public class SolvibexFileNotFoundException extends SolvibexException {
	private static final long serialVersionUID = 1L;
	public String fileName;

	public SolvibexFileNotFoundException(String _fileName) {
		fileName = _fileName;
	}

	@Override
	public String toString() {
		return "File does not exist: " + fileName;
	}

}
