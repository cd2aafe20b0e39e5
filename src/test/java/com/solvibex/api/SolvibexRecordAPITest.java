/*
 * Checks the in-memory record API, which sorts records added as byte arrays by the control
 * statement given to its constructor, returns them through an iterator and sends engine messages
 * to the callback list. A malformed statement must make the constructor throw and leave a parse
 * error as the last message.
 */
package com.solvibex.api;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class SolvibexRecordAPITest {

	/**
	 * Gathers the iterator's remaining records as Strings in the order they are returned, so the
	 * sorted result can be compared with a list.
	 */
	private static List<String> drain(Iterator<byte[]> it)
	{
		List<String> out = new ArrayList<String>();
		while (it.hasNext() && it.hasNext())
			out.add(new String(it.next()));
		return out;
	}

	@Test
	public void sortsRecordsInMemory() throws Exception
	{
		List<String> messages = new ArrayList<String>();
		// One character at position 2, descending, so "a1", "b3" and "c2" come back ordered by
		// '3', '2', '1'.
		SolvibexRecordAPI api = new SolvibexRecordAPI("SORT FIELDS=(2,1,CH,D)", messages::add);
		for (String r : new String[] { "a1", "b3", "c2" })
			api.add(r.getBytes());
		assertEquals(List.of("b3", "c2", "a1"), drain(api.getIterator()));
		api.add("d4".getBytes());
		// A record added after the first drain comes back with the earlier three, sorted into
		// place.
		assertEquals(List.of("d4", "b3", "c2", "a1"), drain(api.getIterator()));
		assertEquals("records in: 4, records out: 4", messages.get(messages.size() - 1));

		try
		{
			// The closing parenthesis is missing.
			new SolvibexRecordAPI("SORT FIELDS=(2,1,CH,D", messages::add);
			fail();
		}
		catch (SolvibexException e)
		{
			assertTrue(messages.get(messages.size() - 1).startsWith("parse error"));
		}
	}
}
