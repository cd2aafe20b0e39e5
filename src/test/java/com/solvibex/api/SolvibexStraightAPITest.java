/*
 * Tests the straight API, which takes a control file and input and output names on each call, and
 * the JNI class called directly with a control string.
 */
package com.solvibex.api;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;

import java.util.List;

import org.junit.Test;

public class SolvibexStraightAPITest extends SolvibexTestFiles {

	@Test
	public void sortsFromControlFileWithAndWithoutOptions() throws Exception
	{
		String control = write("SORT FIELDS=(#2,CH,A)\n".getBytes(StandardCharsets.US_ASCII));
		String input = writeLines("a;2,y", "b;1,z");
		SolvibexStraightAPI api = new SolvibexStraightAPI();
		api.Sort(control, input, output());
		// Without options, field 2 sorts "y" before "z", which fits splitting on the comma.
		assertEquals(List.of("a;2,y", "b;1,z"), readLines(output()));
		assertEquals(2, api.stats.getRecordsIn());

		// With IFS=';', field 2 becomes "2,y" and "1,z", so b moves first.
		api.Sort(control, input, output(), "IFS=';'");
		assertEquals(List.of("b;1,z", "a;2,y"), readLines(output()));
		assertEquals(2, api.stats.getRecordsOut());
		api.dispose();
	}

	@Test
	public void sortsThroughTheNativeMethodsDirectly() throws Exception
	{
		SolvibexJNI jni = new SolvibexJNI();
		assertFalse(jni.version().isEmpty());
		// sortStraight returns 0 when the sort succeeds.
		assertEquals(0, jni.sortStraight("SORT FIELDS=(1,1,CH,D)", writeLines("a", "c", "b"), output()));
		assertEquals(List.of("c", "b", "a"), readLines(output()));
	}
}
