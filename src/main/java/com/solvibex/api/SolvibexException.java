/*
 * Base checked exception of the API; toString returns the given message, or the default Throwable
 * text when the message is empty.
 */
package com.solvibex.api;

public class SolvibexException extends Exception {
	private static final long serialVersionUID = 1L;
	private String message = new String();

	public SolvibexException ()
	{ }

	public SolvibexException (String problemMessage)
	{ message = problemMessage; }
	
	@Override
	public String toString()
	{
		if (message.length() > 0)
			return message;
		return super.toString();
	}
}
