/*
 * Raised when the native sort returns nonzero; lastRC keeps that code and toString reports it.
 */
package com.solvibex.api;

public class SolvibexExecuteException extends SolvibexException {
	public long lastRC;

	private static final long serialVersionUID = 1L;

	public SolvibexExecuteException (long _lastRC)
	{
		lastRC = _lastRC;
	}
	
	public String toString()
	{
		return ("Last JNI Return Code=" + Long.toString(lastRC));
	}
}
