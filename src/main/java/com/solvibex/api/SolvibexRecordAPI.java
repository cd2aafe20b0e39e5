package com.solvibex.api;

import java.util.Iterator;

/**
 * Feeds records one at a time from memory and reads them back sorted through an iterator.
 */
public class SolvibexRecordAPI {
	private long pcb = 0;
	private long deck = 0;

	// each instance has its own jni object, which carries its message callback
	private SolvibexJNI jni = null;

	// allow the application to specify the name of the library.
	// this should be done before the SolvibexRecordAPI object is
	// created.
    public static void loadLibrary ( String libraryPathAndFileName )
    {
    	SolvibexJNI.loadLibrary(libraryPathAndFileName);
 
    }
    
	/**
	 * This constructor makes no deck or pcb, so add and getIterator would pass zero handles.
	 */
	public SolvibexRecordAPI()
	{
		jni = new SolvibexJNI();
	}
	
	// pass imCallback=null for no callback/messages
	public SolvibexRecordAPI (String control, IMessageCallback imCallback) throws SolvibexException 
	{		jni = new SolvibexJNI ();
			jni.setMessageCallback(imCallback);
			init(control);
	}	
	
	public SolvibexRecordAPI (String control) throws SolvibexException
	{
		jni = new SolvibexJNI ();
		
		init(control);
	}
	
	/**
	 * The deck is made before parsing. If parse or makePCB fails, the exception leaves the deck
	 * for finalize to delete.
	 */
	private void init (String control) throws SolvibexException
	{
		deck = jni.makeDeck();		
		long rc = jni.parse (deck, control);
		
		if (rc != 0)
		{
			throw new SolvibexException("Parse Error");
		}
		pcb = jni.makePCB(deck);
		
		if (pcb == 0)
		{
			throw new SolvibexException("error on make pcb");
		}
	}

	public void add(byte[] record) throws SolvibexException	
	{
		long rc = jni.push(pcb, record);
		if (rc != 0)
		{
			throw new SolvibexException("error on jni.push");			
		}
	}
	
	/**
	 * Each call runs the native sort on the pushed records. The iterator takes the deck handle but
	 * leaves deleting it to this object's finalize.
	 */
	public Iterator<byte[]> getIterator()
	{
		long merger = jni.proc(pcb);
		return new SolvibexIterator(deck, merger);
	}
	
	@Override
	public void finalize()
	{
		if (pcb != 0)			
			jni.deletePCB(pcb);
		if (deck != 0)
			jni.deleteDeck(deck);
	}

}
