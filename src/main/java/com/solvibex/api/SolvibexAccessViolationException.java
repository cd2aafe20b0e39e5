/*
 * Signals a file that exists but cannot be read or written; toString reports only the stored file
 * name.
 */
package com.solvibex.api;

public class SolvibexAccessViolationException extends SolvibexException {
	private static final long serialVersionUID = 1L;
	public String fileName = "";

	public SolvibexAccessViolationException (String _fileName)
	{
		fileName = _fileName; 
	}
	
	@Override
	public String toString()
	{
		return "You do not have access to file: " + fileName;
	}
}
