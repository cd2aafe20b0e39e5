package com.solvibex.api;

/**
 * Direct access to the native Solvibex sort engine through JNI.
 */
public class SolvibexStraightAPI {
	/**
	 * @param libraryPathAndFileName  The path+filename of the Solvibex library to be used.
	 */
	public static void loadLibrary(String libraryPathAndFileName)
	{
		// Must be called before any instance does native work, since every method here goes
		// through SolvibexJNI.
		SolvibexJNI.loadLibrary(libraryPathAndFileName);
	}

	public SolvibexStraightAPI()
	{
		jni = new SolvibexJNI();
	}
	
	/**
	 * This class delegates responsibility for getting statistics to the containing class.
	 */
	public class SolvibexStatistics
	{
		public long getRecordsIn() {
			return getStat("RecordsIn");
		}
		public long getRecordsOut() {
			return getStat("RecordsOut");
		}
		public long getSortworkBytesUsed() {
			return getStat("SortworkBytesUsed");
		}
	}
	public SolvibexStatistics stats = new SolvibexStatistics();

	/**
	 * Syntax check an Solvibex control block.
	 * 
	 * @param control   The Solvibex control block to be checked.
	 */
	public void syntaxCheckControl(String control) throws SolvibexParseException
	{
		// A separate SolvibexJNI and a throwaway deck are used so a check never replaces or frees
		// this object's current deck.
		SolvibexJNI jni = new SolvibexJNI();
		long tempDeck = jni.makeDeck();
		long rc = jni.parse(tempDeck, control);
		// The temporary deck is freed before the result is tested, so a parse failure does not
		// leave it allocated.
		jni.deleteDeck(tempDeck);
		if (rc != 0L)
			throw new SolvibexParseException(control);
	}
	
	/*
	 * Clean up any unfreed native Deck when this object is garbage collected.
	 */
	@Override
	protected void finalize() {
		// Safe to run after an explicit dispose, because dispose resets deck to zero and then does
		// nothing.
		dispose();
	}
	/**
	 * Free any current Deck instance. It's probably best to do this explicitly
	 * rather than wait for garbage collection.
	 */
	public void dispose() {
		// Zero means no deck is held; resetting to zero after deleting prevents a second delete of
		// the same handle.
		if (deck != 0L) {
			jni.deleteDeck(deck);
			deck = 0L;
		}
	}
	/**
	 * Set callback that is used to log messages to your preference.
	 * 
	 * @param cb callback receiving the messages
	 */
	public void setMessageCallback(IMessageCallback cb)
	{
		jni.setMessageCallback(cb);
	}

	/**
	 * Sort data.
	 * 
	 * @param controlFileName path and file name of Solvibex control block to be used.
	 * @param inputSpec       input specification for file(s) to be sorted.
	 * @param outputSpec      output specification for sorted data.
	 * @param options         options to be used for this sort.
	 */
	public void Sort(String controlFileName, String inputSpec, String outputSpec, String options) throws SolvibexParseException, SolvibexExecuteException {
		// Clean up any current deck
		if (deck != 0L) {
			// Each Sort replaces the previous deck, so statistics always refer to the latest sort.
			jni.deleteDeck(deck);
			deck = 0L;
		}
		// and re-build under the supplied control block.
		deck = jni.makeDeck();
		long JNIrc = jni.parseFileAndOptions(deck, controlFileName, options);
		if (JNIrc != 0L) {
			// On a parse failure the deck is freed and zeroed, so no half-built deck is kept and
			// later statistics calls pass zero.
			jni.deleteDeck(deck);
			deck = 0L;
			throw new SolvibexParseException(controlFileName);
		}
		JNIrc = jni.sort(deck, inputSpec, outputSpec);
		if (JNIrc != 0L) {
			// After a failed sort the deck is kept, so its statistics can still be read until the
			// next Sort or dispose.
			throw new SolvibexExecuteException(JNIrc);
		}
	}
	/**
	 * Sort data, using no options.
	 * 
	 * @param controlFileName path and file name of Solvibex control block to be used.
	 * @param inputSpec       input specification for file(s) to be sorted.
	 * @param outputSpec      output specification for sorted data.
	 */
	public void Sort(String controlFileName, String inputSpec, String outputSpec) throws SolvibexParseException, SolvibexExecuteException {
		// Empty options mean the deck is built from the control file alone.
		this.Sort(controlFileName, inputSpec, outputSpec, "");
	}

	protected SolvibexJNI jni = null;
	
	/**
	 * Handle to native Solvibex Deck containing current control block. Normally used internally.
	 */
	protected long deck = 0L;

	/**
	 * Get a numeric statistic from the current Deck.
	 * @param statName name of statistic field to return.
	 * @return Numeric value of field.
	 */
	private long getStat(String statName)
	{
		// Reads from whichever deck is current; before any successful parse this passes a zero
		// handle.
		return jni.getStat(deck, statName);
	}
}
