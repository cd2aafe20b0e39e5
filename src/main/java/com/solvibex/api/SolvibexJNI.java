package com.solvibex.api;

/**
 * Native bindings. The library loads once per JVM; the static flag makes later constructors skip
 * loading.
 */
public class SolvibexJNI {
	private static String DLLPathName = null;
	private static boolean DLLLoaded = false;
	
	// version of the native library
	public native String version(); 
	
	/**
	 * Sorts in one call from a control string and two file names, with no deck.
	 */
	public native long sortStraight (String control, String inputFile, String outputFile);
	
	public native long sort (long deck, String inputFile, String outputFile);

	// return the deck
	// return = 0 if failed
	public native long makeDeck();

	// delete a deck
	// return = 0 for success
	public native long deleteDeck(long deck);

	// make a pcb from a deck
	// return = 0 if failed
	public native long makePCB(long deck);

	// get input records into the backpac
	// return = 0 for success, else fatal error
	public native long push(long pcb, byte[] record);

	// sort the pushed records
	// return : merger handle used to pull the sorted records
	public native long proc(long pcb);

	// pull the next sorted record
	// return : bytes of record
	// 		= null: end of file
	public native byte[] pull(long merger);

	// delete pcb
	// return = 0
	public native long deletePCB(long pcb);

	// delete merger
	// return = 0
	public native long deleteMerger(long merger);
	
	// get stats
	public native long getStat(long deck, String stat);
	
	private IMessageCallback _messageCallback = null;
	
	// callback for java pcb class (don't change the method name)
	private void messageCallback(String message) {
		if (_messageCallback != null)
			_messageCallback.onMessage(message);
	}
	
	// set callback for java to processes
	public void setMessageCallback (IMessageCallback mcb) {
		_messageCallback = mcb;
	}

	public native long parse(long deck, String control);
	
	public native long parseFile(long deck, String controlFileName);

	public native long parseFileAndOptions(long deck, String controlFileName,
			String options);
	
	/**
	 * Only takes effect if no library is loaded yet; calls made after the first load are ignored.
	 */
	public static void loadLibrary(String fullPathAndFileName)
	{
		if (!SolvibexJNI.DLLLoaded) 
		{
			SolvibexJNI.DLLPathName = fullPathAndFileName;
			loadJNIDll();
		}
	}	
	public SolvibexJNI()
	{
		// only runs once
		loadJNIDll();
	}

	/**
	 * An explicit path uses System.load; otherwise the library is found by name on
	 * java.library.path.
	 */
	private static void loadJNIDll()
	{
		if (!SolvibexJNI.DLLLoaded) {
			if (SolvibexJNI.DLLPathName != null)
			{
				System.load(SolvibexJNI.DLLPathName);				
			} else {
				System.loadLibrary("SolvibexJNI");
			}
			SolvibexJNI.DLLLoaded = true;
		}
	}

}
