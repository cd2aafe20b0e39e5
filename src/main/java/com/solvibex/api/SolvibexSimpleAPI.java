package com.solvibex.api;

import java.io.UnsupportedEncodingException;

/**
 * Collects fields, keys, options and file specs into a control string, then runs a file-to-file
 * sort through the native library.
 */
public class SolvibexSimpleAPI {
	private String _control = "";
	
	private SolvibexSpecs specs = new SolvibexSpecs ();
	
	protected SolvibexJNI jni = null;
	protected long deck = 0;

	// allow the application to specify the name of the library.
	// this should be done before the SolvibexSimpleAPI object is
	// created.
    public static void loadLibrary ( String libraryPathAndFileName )
    {
    	SolvibexJNI.loadLibrary(libraryPathAndFileName);
 
    }
    
    public SolvibexSimpleAPI()
	{
		jni = new SolvibexJNI();
	}

    /**
     * Reads a statistic from the current deck; it is only meaningful after Sort has created one.
     */
    private long getStat (String statName)
    {
    	return jni.getStat(deck, statName);
    }
    
    /**
     * Inner class, so its values always come from the enclosing object's current deck.
     */
    public class SolvibexStatistics
    {
    	public long getRecordsIn()
    	{
    		return getStat("RecordsIn");
    	}

    	public long getRecordsOut()
    	{
    		return getStat("RecordsOut");
    	}  
    	
    	public long getSortworkBytesUsed()
    	{
    		return getStat("SortworkBytesUsed");
    	}  
    }
    
    public SolvibexStatistics stats = new SolvibexStatistics();
	/**
	 * Add an input field for a fixed-record file or input file that has not been assigned a record format.
	 * 
	 * @param fieldPosition	position in byte[] where the data elements begins
	 * @param fieldLength	how many bytes in the field
	 */
	public void addInrecField(int fieldPosition, int fieldLength) 
	{
		addInrecField(fieldPosition, fieldLength, SolvibexDataType.CH);
	}	

	/**
	 * Add an input field for a fixed-length field.
	 * 
	 * @param position	position in byte[] where the data elements begins
	 * @param length	how many bytes in the field
	 * @param dataType 	Solvibex data type (CH, PD, FI, etc)
	 */
	public void addInrecField(int position, int length, SolvibexDataType dataType) 
	{
		SolvibexFixedField ff = new SolvibexFixedField(position, length, dataType);
		specs.inrecCard.getFields().add(ff);
	}

	/**
	 * Add an output field for a fixed-record file or output file that has not been assigned a record format.
	 * 
	 * @param fieldPosition	position in byte[] where the data elements begins
	 * @param fieldLength	how many bytes in the field
	 */
	public void addOutrecField(int fieldPosition, int fieldLength) 
	{
		addOutrecField(fieldPosition, fieldLength, SolvibexDataType.CH);
	}	
	
	/**
	 * Add an output field that contains the rest of the record
	 * 
	 * @param fieldPosition	position in byte[] where the data elements begins
	 */
	public void addOutrecField(int fieldPosition) 
	{
		SolvibexRestOfRecordField f = new SolvibexRestOfRecordField(fieldPosition); 
		specs.outrecCard.getFields().add(f);
	}

	/**
	 * Add an input field that contains the rest of the record
	 * 
	 * @param fieldPosition	position in byte[] where the data elements begins
	 */
	public void addInrecField(int fieldPosition) 
	{
		SolvibexRestOfRecordField f = new SolvibexRestOfRecordField(fieldPosition); 
		specs.inrecCard.getFields().add(f);
	}

	/**
	 * Add an output field for a fixed-record file or output file that has not been assigned a record format.
	 * 
	 * @param fieldPosition	position in byte[] where the data elements begins
	 * @param fieldLength	how many bytes in the field
	 * @param dataType 		Solvibex data type (CH, PD, FI, etc)
	 */
	public void addOutrecField(int fieldPosition, int fieldLength, SolvibexDataType dataType) 
	{
		SolvibexFixedField ff = new SolvibexFixedField(fieldPosition, fieldLength, dataType);
		specs.outrecCard.getFields().add(ff);
	}

	/**
	 * Add an input field for a delimited file that has not been assigned a record format.
	 * 
	 * @param fieldNumber field number based on delimited field set via # character
	 */
	public void addInrecFieldNumber(int fieldNumber)
	{
		addInrecFieldNumber(fieldNumber, SolvibexDataType.CH);
	}
	
	/**
	 * Add an input field for a delimited file that has not been assigned a record format.
	 * 
	 * @param fieldNumber field number based on delimited field set via # character
	 * @param dataType Solvibex data type (CH, ZD, etc)
	 */
	public void addInrecFieldNumber(int fieldNumber, SolvibexDataType dataType) 
	{
		SolvibexField f = new SolvibexDelimitedField(fieldNumber, dataType);
		specs.inrecCard.getFields().add(f);
	}
	
	/**
	 * Add an output field for a delimited file that has not been assigned a record format.
	 * 
	 * @param fieldNumber field number based on delimited field set via # character
	 */
	public void addOutrecFieldNumber(int fieldNumber)
	{
		addOutrecFieldNumber(fieldNumber, SolvibexDataType.CH);
	}
	
	/**
	 * Add an output field for a delimited file that has not been assigned a record format.
	 * 
	 * @param fieldNumber field number based on delimited field set via # character
	 * @param dataType Solvibex data type (CH, ZD, etc)
	 */
	public void addOutrecFieldNumber(int fieldNumber, SolvibexDataType dataType) 
	{
		SolvibexField f = new SolvibexDelimitedField(fieldNumber, dataType);
		specs.outrecCard.getFields().add(f);
	}

	/**
	 * Add an ascending character sort key for a delimited field
	 * 
	 * @param fieldNumber field number based on delimited field set via # character
	 */
	public void addSortFieldNumber(int fieldNumber)
	{
		addSortFieldNumber(fieldNumber, SolvibexSortSequence.Ascending);
	}
	
	/**
	 * Add an sort key specification
	 * 
	 * @param fieldNumber field number based on delimited field set via # character
	 * @param sequence Solvibex sort sequence (Ascending, Descending)
	 */
	public void addSortFieldNumber(int fieldNumber, SolvibexSortSequence sequence) 
	{
		SolvibexDelimitedField df = new SolvibexDelimitedField(fieldNumber, SolvibexDataType.CH);
		SolvibexSortedField sf = new SolvibexSortedField(df, sequence);
		specs.sortCard.getSortFields().add(sf);
	}
	
	/**
	 * Add an sort key specification with a non-character type (default is 'CH')
	 * 
	 * @param fieldNumber	field number based on delimited field set via # character
	 * @param sequence 		(SolvibexSortSequence.Ascending / SolvibexSortSequence.Descending)
	 * @param dataType 		(CH, ZD, EN, FI, PD, BI)
	 */
	public void addSortFieldNumber(int fieldNumber, SolvibexSortSequence sequence, SolvibexDataType dataType) 
	{
		SolvibexDelimitedField df = new SolvibexDelimitedField(fieldNumber, dataType);
		SolvibexSortedField sf = new SolvibexSortedField(df, sequence);
		specs.sortCard.getSortFields().add(sf);

	}

	/**
	 * Add an sort key specification with a non-character type
	 * 
	 * @param fieldNumber	field number based on delimited field set via # character
	 * @param dataType 		(CH, ZD, EN, FI, PD, BI)
	 * @param sequence 		(SolvibexSortSequence.Ascending / SolvibexSortSequence.Descending)
	 * 
	 * Deprecated; use addSortFieldNumber(int, SolvibexSortSequence, SolvibexDataType)
	 */
	@Deprecated
	public void addSortFieldNumber(int fieldNumber, SolvibexDataType dataType, SolvibexSortSequence sequence) 
	{
		SolvibexDelimitedField df = new SolvibexDelimitedField(fieldNumber, dataType);
		SolvibexSortedField sf = new SolvibexSortedField(df, sequence);
		specs.sortCard.getSortFields().add(sf);

	}
	
	
	/**
	 * Add a field we are sorting on for fixed-length records
	 * 
	 * @param position	position in byte[] where the data elements begins
	 * @param length	how many bytes in the field
	 */
	public void addSortField(int position, int length) 
	{
		addSortField(position, length, SolvibexDataType.CH);
	}
	
	/**
	 * Add an sort key specification with a non-character type (default is 'A')
	 * 
	 * @param position	position in byte[] where the data elements begins
	 * @param length	how many bytes in the field
	 * @param dataType 	(CH, ZD, EN, FI, PD, BI)
	 */
	public void addSortField(int position, int length, SolvibexDataType dataType) 
	{
		addSortField(position, length, dataType, SolvibexSortSequence.Ascending);
	}
	
	/**
	 * Add an sort key specification with a non-character type
	 * 
	 * @param position	position in byte[] where the data elements begins
	 * @param length	how many bytes in the field
	 * @param dataType 	(CH, ZD, EN, FI, PD, BI)
	 * @param sequence 	(SolvibexSortSequence.Ascending / SolvibexSortSequence.Descending)
	 */
	public void addSortField(int position, int length, SolvibexDataType dataType, SolvibexSortSequence sequence) 
	{
		SolvibexFixedField ff = new SolvibexFixedField(position, length, dataType);
		SolvibexSortedField sf = new SolvibexSortedField(ff, sequence);
		specs.sortCard.getSortFields().add(sf);
	}
	
	/**
	 * Retrieve the last control string passed to Sort
	 * @return The control string we used
	 */
	public String getControl ()
	{
		return _control;
	}
	
	/**
	 * Parses on a temporary deck and deletes that deck whatever the result, leaving the current
	 * sort state alone.
	 */
	public void syntaxCheckControl (String control) throws SolvibexParseException 
	{
		// use a separate jni object to check the control
		SolvibexJNI jni = new SolvibexJNI();
		long tempDeck = jni.makeDeck();
		long rc = jni.parse(tempDeck, control);
		
		// release the deck created to test the control
		jni.deleteDeck(tempDeck);
		
		if (rc != 0)
		{
			throw new SolvibexParseException(control);
		}
	}

	/**
	 * Set the input file name with record format "T" and length 32000
	 * 
	 * @param inputFileName
	 * @throws SolvibexFileNotFoundException
	 * @throws SolvibexAccessViolationException
	 * @throws SolvibexException
	 */
	public void setInput(String inputFileName) throws SolvibexFileNotFoundException, SolvibexAccessViolationException, SolvibexException
	{
		// Default record format "T" with length 32000; the output side uses the same defaults.
		setInput(inputFileName, "T", 32000);
	}

	/**
	 * setInput
	 * 
	 * @param inputFileName The file from which we will read
	 * @param recordFormat
	 * @param recordLength
	 * @throws SolvibexFileNotFoundException
	 * @throws SolvibexAccessViolationException
	 * @throws SolvibexException
	 */
	public void setInput(String inputFileName, String recordFormat, int recordLength) throws SolvibexFileNotFoundException, SolvibexAccessViolationException, SolvibexException
	{
		specs.inputSpec.setFileName(inputFileName);
		specs.inputSpec.setFileType(recordFormat);
		specs.inputSpec.setRecordLength(recordLength);

		specs.inputSpec.validateInput();
	}
	
	/**
	 * Sets format and length only, with no file name and no validation.
	 */
	public void setInput(String recordFormat, long recordLength)
	{
		specs.inputSpec.setFileType(recordFormat);
		specs.inputSpec.setRecordLength(recordLength);
	}
	
	/**
	 * 
	 * @param outputFileName
	 * @throws SolvibexFileNotFoundException
	 * @throws SolvibexAccessViolationException
	 * @throws SolvibexException
	 */
	public void setOutput(String outputFileName) throws SolvibexFileNotFoundException, SolvibexAccessViolationException, SolvibexException
	{
		// The output file need not exist yet; validateOutput rejects only an existing file that
		// cannot be written.
		setOutput(outputFileName, "T", 32000);
	}
	
	/**
	 * 
	 * @param outputFileName
	 * @param recordFormat
	 * @param recordLength
	 * @throws SolvibexFileNotFoundException
	 * @throws SolvibexAccessViolationException
	 * @throws SolvibexException
	 */
	public void setOutput(String outputFileName, String recordFormat, int recordLength) throws SolvibexFileNotFoundException, SolvibexAccessViolationException, SolvibexException
	{
		specs.outputSpec.setFileName(outputFileName);
		specs.outputSpec.setFileType(recordFormat);
		specs.outputSpec.setRecordLength(recordLength);
	
		specs.outputSpec.validateOutput();
	}
	
	/**
	 * Encodes the string with the given charset and writes each byte as two uppercase hex digits.
	 */
	private static String hexadecimal(String input, String charsetName) throws UnsupportedEncodingException {
        if (input == null) throw new NullPointerException();
        return asHex(input.getBytes(charsetName));
}

	private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
	private static String asHex(byte[] buf)
	{
	   // Two characters per byte: the high nibble first, then the low one. For example 0x2C
	   // becomes "2C".
	   char[] chars = new char[2 * buf.length];
	   for (int i = 0; i < buf.length; ++i)
	   {
	      chars[2 * i] = HEX_CHARS[(buf[i] & 0xF0) >>> 4];
	      chars[2 * i + 1] = HEX_CHARS[buf[i] & 0x0F];
	   }
	   return new String(chars);
	}	
	private String toHex (String s) throws UnsupportedEncodingException
	{
		// ISO-8859-1 maps each char up to 0xFF to one byte; chars above that cannot be represented
		// as they are.
		return hexadecimal(s, "ISO-8859-1");
	}
	
	private boolean containsQuotes (String s)
	{
		if (s.contains("\""))
			return true;
		if (s.contains("'"))
			return true;
		
		return false;
	}
	
	private String hexifyIfNeeded (String s) throws UnsupportedEncodingException {

		// A value holding either kind of quote cannot be put between quotes as it is.
		if (containsQuotes(s))
		{
			// embedded quotes: pass the value as a hex literal
			return "x'" + toHex(s) + "'";
		}
		return "'" + s + "'";
	}
	
	/**
	 * Set the input delimiter, passed as the IFS option
	 * 
	 * @param inputDelimiter
	 * Will handle embedded quotes (messy!)
	 */
	public void setInputDelimiter (String inputDelimiter) throws UnsupportedEncodingException
	{
		setQuotedOption("IFS", inputDelimiter);
	}

	/**
	 * Set the field encapsulation, passed as the FieldsOptionallyEnclosedBy option
	 * 
	 * @param optionallyEnclosedBy
	 * 
	 * Will handle embedded quotes
	 */
	public void setOptionallyEnclosedBy (String optionallyEnclosedBy) throws UnsupportedEncodingException
	{
		setQuotedOption("FieldsOptionallyEnclosedBy", optionallyEnclosedBy);
	}
	
	/**
	 * Set a keyword option
	 * 
	 * @param optionName
	 */
	public void setOption (String optionName)
	{
		specs.optionCard.getOptions().add(new SolvibexKeywordOption(optionName));
	}
	
	public void setOption (String optionName, String optionValue) throws UnsupportedEncodingException
	{
		// The value goes in unchanged; use setQuotedOption for values that need quoting.
		specs.optionCard.add(new SolvibexValueOption(optionName, optionValue));
	}
	
	public void setQuotedOption (String optionName, String optionValue) throws UnsupportedEncodingException
	{
		String optionValueQuoted = hexifyIfNeeded(optionValue);
		
		specs.optionCard.add(new SolvibexValueOption(optionName, optionValueQuoted));
	}
	
	@Override
	protected void finalize()
	{ 
		dispose();
	}
	
	/**
	 * Safe to call more than once, because the deck is set to zero after it is freed.
	 */
	public void dispose()
	{	
		if (deck != 0)
		{
			jni.deleteDeck(deck);
			deck = 0;
		}
		
	}
	
	
	public void setMessageCallback (IMessageCallback cb)
	{
		jni.setMessageCallback(cb);
	}

	
	/**
	 * Perform the work specifed by the previous class calls.
	 * @throws SolvibexException 
	 */
	public void Sort ()  throws SolvibexException 
	{
		// The control comes only from the collected specs; file names are passed to sort
		// separately.
		String control = specs.buildControl();
		Sort(control);
	}	
	
	/**
	 * The control is recorded first, so getControl returns it even when parsing fails.
	 */
	public void Sort(String control) throws SolvibexParseException, SolvibexExecuteException
	{
		_control = control;
		
		// release the deck of a previous sort
		if (deck != 0)
		{
			jni.deleteDeck(deck);
			deck = 0;
		}
		
		deck = jni.makeDeck();		

		long JNIrc = jni.parse (deck, _control);
		if (JNIrc != 0)
		{
			// A rejected control leaves no deck behind. After a sort failure the deck is kept so
			// stats can still be read.
			jni.deleteDeck(deck);
			deck = 0;
			throw new SolvibexParseException(_control);
		}

		// control file good
		
		JNIrc = jni.sort(deck, specs.inputSpec.getFileName(), specs.outputSpec.getFileName());
		
		if (JNIrc != 0)
		{
			throw new SolvibexExecuteException(JNIrc);
		}
	}

}
