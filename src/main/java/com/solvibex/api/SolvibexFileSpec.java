/*
 * Holds the name, record type and length of an input or output file. buildCard renders only type
 * and length, so type T with length 32000 gives "Record Type=T,Length=32000"; the name is left out
 * of the card. validateInput and validateOutput check the name against the file system before a
 * sort and throw the matching SolvibexException subtype.
 */
package com.solvibex.api;

import java.io.File;

class SolvibexFileSpec implements SolvibexCard {
	
	public String buildCard()
	{
		return "Record Type=" + getFileType() + ",Length=" + getRecordLength();
	}
	
	private String _fileName = "";
	private String _fileType = "";
	private long _recordLength = 0;
	
	public String getFileName()
	{
		return _fileName;
	}

	public void setFileName(String fileName)
	{
		_fileName = fileName;
	}
	
	public void setFileType(String fileType)
	{
		_fileType = fileType;
	}
	
	public String getFileType ()
	{
		return _fileType;
	}
	
	public void setRecordLength(long recordLength)
	{
		_recordLength = recordLength;
	}
	
	public long getRecordLength ()
	{
		return _recordLength;
	}	
	
	public void validateInput() throws SolvibexException, SolvibexFileNotFoundException, SolvibexAccessViolationException
	{
		// Null is checked before isEmpty, so an unset name raises the API exception instead of a
		// NullPointerException.
		if (_fileName == null || _fileName.isEmpty())
		{
			throw new SolvibexException ("Input file not defined");
		}
		
		File testFile = new File(_fileName);
		
		// Existence is tested before readability, so a missing file reports not-found rather than
		// an access violation.
		if (!testFile.exists())
		{
			throw new SolvibexFileNotFoundException(_fileName);			
		}
		
		if (!testFile.canRead())
		{
			throw new SolvibexAccessViolationException(_fileName);
		}
	}

	public void validateOutput() throws SolvibexException, SolvibexFileNotFoundException, SolvibexAccessViolationException
	{
		if (_fileName == null || _fileName.isEmpty())
		{
			throw new SolvibexException ("Output file not defined");
		}
		
		File testFile = new File(_fileName);
		
		// only an existing output file has to be writable
		if (testFile.exists())
		{
			if (!testFile.canWrite())
			{
				throw new SolvibexAccessViolationException(_fileName);
			}
		}
	}

}
