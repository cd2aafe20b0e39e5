/*
 * Gives each test a fresh temporary folder through a JUnit rule, with helpers that write input
 * files there and read results back. ISO-8859-1 maps each byte to one char.
 */
package com.solvibex.api;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the tests: writes input files and reads output files in a temporary folder.
 */
public abstract class SolvibexTestFiles {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected String write(byte[] data) throws Exception
	{
		File f = folder.newFile();
		Files.write(f.toPath(), data);
		return f.getPath();
	}

	protected String writeLines(String... lines) throws Exception
	{
		// The newline is appended so the last line also ends with '\n'.
		return write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	protected String output()
	{
		// The name is fixed, so every sort in a test writes to the same path.
		return new File(folder.getRoot(), "out.txt").getPath();
	}

	protected List<String> readLines(String name) throws Exception
	{
		return Files.readAllLines(new File(name).toPath(), StandardCharsets.ISO_8859_1);
	}
}
