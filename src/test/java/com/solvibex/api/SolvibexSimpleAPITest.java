/*
 * Drives the setter-based simple API against temporary files: key fields, delimiters, enclosing
 * quotes, INREC and OUTREC reshaping, explicit control strings, syntax checks, file-name checks,
 * message callbacks and the FI, PD, ZD and EN key types. Each test builds its input with the base
 * class helpers, sorts it, and compares the output file, the generated control text or the
 * statistics with expected values.
 */
package com.solvibex.api;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SolvibexSimpleAPITest extends SolvibexTestFiles {

	@Test
	public void sortsByTwoKeysAndKeepsStats() throws Exception
	{
		SolvibexSimpleAPI api = new SolvibexSimpleAPI();
		api.setInput(writeLines("a 12", "b 7 ", "a 5 ", "b 10"));
		api.setOutput(output());
		api.addSortField(1, 1, SolvibexDataType.CH, SolvibexSortSequence.Descending);
		api.addSortField(3, 2, SolvibexDataType.ZD);
		api.Sort();
		// Column 1 descending puts the b records first, then the two-digit ZD at column 3 orders
		// each group: "7 " before "10" and "5 " before "12".
		assertEquals(List.of("b 7 ", "b 10", "a 5 ", "a 12"), readLines(output()));
		// The control text carries a default text record of length 32000, and the key added
		// without a sequence gets A.
		assertEquals(" Record Type=T,Length=32000  SORT FIELDS=(1,1,CH,D,3,2,ZD,A) ", api.getControl());
		assertEquals(4, api.stats.getRecordsIn());
		assertEquals(4, api.stats.getRecordsOut());
		// 16 equals four records of four bytes each.
		assertEquals(16, api.stats.getSortworkBytesUsed());
	}

	@Test
	public void sortsDelimitedFieldsWithEnclosedSeparators() throws Exception
	{
		SolvibexSimpleAPI api = new SolvibexSimpleAPI();
		api.setInput(writeLines("\"x;1\";5", "b;12", "c;7"));
		api.setOutput(output());
		api.setInputDelimiter(";");
		api.setOptionallyEnclosedBy("\"");
		// The quotes keep the ';' inside "x;1" from splitting the field, so field 2 reads 5, 12
		// and 7 and sorts descending as 12, 7, 5.
		api.addSortFieldNumber(2, SolvibexSortSequence.Descending, SolvibexDataType.ZD);
		api.Sort();
		// The enclosing quote character appears in hex in the control.
		assertTrue(api.getControl().contains("FieldsOptionallyEnclosedBy=x'22'"));
		assertEquals(List.of("b;12", "c;7", "\"x;1\";5"), readLines(output()));
	}

	@Test
	public void reshapesRecordsWithInrecAndOutrec() throws Exception
	{
		SolvibexSimpleAPI api = new SolvibexSimpleAPI();
		api.setInput(writeLines("k2--rest2", "k1--rest1"));
		api.setOutput(output());
		api.addInrecField(1, 2);
		api.addInrecField(5);
		// OUTREC positions refer to the record INREC built: "k2--rest2" becomes "k2rest2", then
		// its bytes 3–7 and 1–2 give "rest2k2".
		api.addOutrecField(3, 5);
		api.addOutrecField(1, 2);
		api.Sort();
		assertEquals(List.of("rest1k1", "rest2k2"), readLines(output()));

		api = new SolvibexSimpleAPI();
		api.setInput(writeLines("a,2,x", "b,1,y"));
		api.setOutput(output());
		api.setInputDelimiter(",");
		api.addInrecFieldNumber(2);
		api.addInrecFieldNumber(3);
		// Field numbers here also refer to the INREC record: "a,2,x" becomes "2,x", then fields 2
		// and 1 give "x,2", joined by the same comma.
		api.addOutrecFieldNumber(2);
		api.addOutrecFieldNumber(1);
		api.Sort();
		assertEquals(List.of("y,1", "x,2"), readLines(output()));
	}

	@Test
	public void sortsWithOwnControlAndReportsFailures() throws Exception
	{
		SolvibexSimpleAPI api = new SolvibexSimpleAPI();
		String input = writeLines("b1", "a1", "b2", "a2");
		api.setInput(input);
		api.setOutput(output());
		// SUM FIELDS=NONE keeps one record per key, and the expected output holds the first a and
		// the first b read.
		api.Sort("SORT FIELDS=(1,1,CH,A) SUM FIELDS=NONE");
		assertEquals(List.of("a1", "b1"), readLines(output()));
		assertEquals(2, api.stats.getRecordsOut());

		try
		{
			api.Sort("SORT FIELDS=(1,1,XX,A)");
			fail();
		}
		catch (SolvibexParseException e)
		{
			// After a parse failure, getControl returns the rejected text as it was given.
			assertEquals("SORT FIELDS=(1,1,XX,A)", api.getControl());
		}

		Files.delete(new File(input).toPath());
		try
		{
			// Once the input file is gone, the failure comes at execution rather than at parsing,
			// and it carries a positive return code.
			api.Sort();
			fail();
		}
		catch (SolvibexExecuteException e)
		{
			assertTrue(e.lastRC > 0);
		}
	}

	@Test
	public void checksControlSyntax() throws Exception
	{
		new SolvibexSimpleAPI().syntaxCheckControl("OPTION IFS=';' SORT FIELDS=(#2,EN,D)");
		new SolvibexStraightAPI().syntaxCheckControl("RECORD TYPE=F,LENGTH=4 SORT FIELDS=(1,4,FI,A)");
		// Each statement must be rejected by both APIs.
		for (String bad : new String[] { "SORT FIELDS=(1,2,CH,A", "RECORD TYPE=V,LENGTH=9", "OPTION IFS='x", "MERGE FIELDS=(1,CH,A)" })
		{
			try
			{
				new SolvibexSimpleAPI().syntaxCheckControl(bad);
				fail(bad);
			}
			catch (SolvibexParseException e)
			{
			}
			try
			{
				new SolvibexStraightAPI().syntaxCheckControl(bad);
				fail(bad);
			}
			catch (SolvibexParseException e)
			{
			}
		}
	}

	@Test
	public void checksFileNames() throws Exception
	{
		SolvibexSimpleAPI api = new SolvibexSimpleAPI();
		try
		{
			api.setInput("");
			fail();
		}
		catch (SolvibexException e)
		{
			assertEquals("Input file not defined", e.toString());
		}
		try
		{
			// output() names a file that has not been created yet, so it fails as an input but is
			// accepted as an output.
			api.setInput(output());
			fail();
		}
		catch (SolvibexFileNotFoundException e)
		{
			assertEquals(output(), e.fileName);
		}
		try
		{
			api.setOutput("");
			fail();
		}
		catch (SolvibexException e)
		{
			assertEquals("Output file not defined", e.toString());
		}
		api.setOutput(output());
	}

	@Test
	public void passesEngineMessagesToTheCallback() throws Exception
	{
		List<String> messages = new ArrayList<String>();
		SolvibexSimpleAPI api = new SolvibexSimpleAPI();
		api.setMessageCallback(messages::add);
		api.setInput(writeLines("b", "a"));
		api.setOutput(output());
		try
		{
			api.Sort("SORT FIELDS=(1,1,CH,Q)");
			fail();
		}
		catch (SolvibexParseException e)
		{
			assertTrue(messages.toString(), messages.get(0).contains("unknown sequence: Q"));
		}
		// After the failed parse, the same object still sorts, and the last message reports the
		// counts.
		api.Sort();
		assertEquals("records in: 2, records out: 2", messages.get(messages.size() - 1));
	}

	@Test
	public void comparesNumericKeyTypes() throws Exception
	{
		SolvibexSimpleAPI api = new SolvibexSimpleAPI();
		api.setInput(write(new byte[] { 0, 0, 1, 0, -1, -1, -1, -3, 0, 0, 0, 5, 0, 0, 0, 0 }), "F", 4);
		api.setOutput(output(), "F", 4);
		api.addSortField(1, 4, SolvibexDataType.FI);
		api.Sort();
		// Read as signed big-endian integers, the records are 256, -3, 5 and 0, which sort as -3,
		// 0, 5, 256.
		assertArrayEquals(new byte[] { -1, -1, -1, -3, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 1, 0 }, Files.readAllBytes(new File(output()).toPath()));

		api.setInput(write(new byte[] { 0x12, 0x3C, 0x00, 0x5D, 0x04, 0x5C, (byte) 0x99, (byte) 0x9B }), "F", 2);
		api.Sort("RECORD TYPE=F,LENGTH=2 SORT FIELDS=(1,2,PD,A)");
		// Read as packed decimal with B and D as negative signs, the records are +123, -5, +45 and
		// -999, which sort as -999, -5, 45, 123.
		assertArrayEquals(new byte[] { (byte) 0x99, (byte) 0x9B, 0x00, 0x5D, 0x04, 0x5C, 0x12, 0x3C }, Files.readAllBytes(new File(output()).toPath()));

		api.setInput(writeLines(" 1,000 ", "-1.5", "2", "-10", "1.25"));
		api.Sort("SORT FIELDS=(1,ZD,A)");
		// The thousands comma, surrounding spaces, decimal point and sign are honoured: the values
		// are 1000, -1.5, 2, -10 and 1.25.
		assertEquals(List.of("-10", "-1.5", "1.25", "2", " 1,000 "), readLines(output()));

		api.setInput(writeLines("3", "4-", "+2"));
		api.Sort("SORT FIELDS=(1,EN,D)");
		// The trailing minus makes "4-" equal to -4, so descending gives 3, 2, -4.
		assertEquals(List.of("3", "+2", "4-"), readLines(output()));
	}
}
