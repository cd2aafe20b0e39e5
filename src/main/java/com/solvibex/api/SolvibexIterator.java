package com.solvibex.api;

import java.util.Iterator;

/**
 * Walks sorted records pulled from a native merger. It owns the merger handle and frees it on
 * finalize; the deck stays with the SolvibexRecordAPI that made it.
 */
public class SolvibexIterator implements Iterator<byte[]> {
	private boolean eofHit = false;
	private long deck = 0;
	private long merger = 0;
	
	private SolvibexJNI jni;
	
	public SolvibexIterator (long _deck, long _merger)
	{
		deck = _deck;
		merger = _merger;
		
		jni = new SolvibexJNI();
	}
	
	private byte[] lastRecord;
	
	/**
	 * Pulls ahead when no record is buffered, so calling hasNext repeatedly does not skip records.
	 */
	@Override
	public boolean hasNext() {
		
		if (eofHit)
			return false;
		
		if (lastRecord != null)
			return true;
			
		// peek at the next record and keep it for next()
		lastRecord = jni.pull(merger);
		// A null pull means end of data; a later next() will pull again and then set eofHit.
		if (lastRecord != null)
		{
			return true;
		}
		
		return false;
	}

	@Override
	public byte[] next() {
		// hasNext() has already read the next record and saved it for us.
		if (lastRecord != null)
		{
			byte[] rv = lastRecord;
			lastRecord = null;
			return rv;
		}
		
		// otherwise read the next record here.
		byte[] rv = jni.pull(merger);
		
		if (rv == null)
		{
			eofHit = true;
		}
		
		return rv;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void finalize()
	{
		jni.deleteMerger(merger);
	}
}
