package com.solvibex.api;

/**
 * Interface for message callback. Responsible for recording or displaying messages generated during operations.
 */
public interface IMessageCallback
{
	/**
	 * Called once for each message produced by the engine.
	 */
	public void onMessage(String message);
}
