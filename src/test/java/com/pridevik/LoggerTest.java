/*
 * Tests the logger's static setup and output inside a temporary folder. Each test first
 * initialises the logger, either from a properties file path or from a Properties object built by
 * the helper, then checks the log file's lines or the failure message. Entries are matched as a
 * timestamp, the level, the simple class name in brackets, the full class name and the formatted
 * message. Because the logger's state is static, a failed init is expected to leave it
 * uninitialised even after an earlier success.
 */
package com.pridevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggerTest {

	/**
	 * Matches a clock time with milliseconds, such as 09:05:03,042, plus a space at the start of
	 * each entry.
	 */
	private static final String TIME = "\\d{2}:\\d{2}:\\d{2},\\d{3} ";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Targets logs/app.log under the temporary root and returns that file; this helper does not
	 * create the folder itself.
	 */
	private File init() throws IOException {
		File folder = new File(temp.getRoot(), "logs");
		Logger.init(properties(folder.getPath(), "app.log"));
		return new File(folder, "app.log");
	}

	/**
	 * A null argument leaves its key out entirely, so tests can cover missing keys as well as
	 * empty ones.
	 */
	private static Properties properties(String folder, String file) {
		Properties properties = new Properties();
		if (folder != null) {
			properties.setProperty(Logger.PR_LOGS_FOLDER, folder);
		}
		if (file != null) {
			properties.setProperty(Logger.PR_LOGS_FILE, file);
		}
		return properties;
	}

	private static void assertInitFails(Properties properties, String message) {
		try {
			Logger.init(properties);
			fail("no IOException");
		} catch (IOException e) {
			assertEquals(message, e.getMessage());
		}
		// A failed init must also undo any earlier successful one.
		assertFalse(Logger.isInit());
	}

	@Test
	public void initFromPropertiesFileCreatesFolderAndFile() throws IOException {
		File folder = new File(temp.getRoot(), "logs/nested");
		File settings = temp.newFile("logging.properties");
		try (FileOutputStream out = new FileOutputStream(settings)) {
			properties(folder.getPath(), "app.log").store(out, null);
		}

		Logger.init(settings.getPath());

		assertTrue(new File(folder, "app.log").isFile());
		assertTrue(Logger.isInit());
		try {
			Logger.init(new File(temp.getRoot(), "missing.properties").getPath());
			fail("no IOException");
		} catch (IOException expected) {
		}
	}

	@Test
	public void initFromPropertiesReportsMissingOrEmptyKeys() throws IOException {
		init();
		assertTrue(Logger.isInit());

		// When neither key has a value, both problems are reported together, joined by a newline.
		String both = "LOGS_FOLDER property is empty\nLOGS_FILE property is empty";
		assertInitFails(properties(null, null), both);
		assertInitFails(properties("", ""), both);
		assertInitFails(properties(temp.getRoot().getPath(), null), "LOGS_FILE property is empty");
	}

	@Test
	public void logAppendsOneLinePerEntryAtEachLevel() throws IOException {
		File log = init();
		Files.write(log.toPath(), "existing\n".getBytes(StandardCharsets.UTF_8));

		Logger.info(LoggerTest.class, "%s and %d", new Object[] { "one", 2 }, null);
		// A String source is named by its class, String, not by its content.
		Logger.warn("source", "from %s", new String[] { "an object" }, null);
		Logger.debug(null, "no source", (Object[]) null, null);
		Logger.error(this, "failed", (Object[]) null, new IllegalStateException("boom"));
		Logger.fatal(LoggerTest.class, "last", (String[]) null, null);

		List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
		assertEquals("existing", lines.get(0));
		assertTrue(lines.get(1).matches(TIME + "INFO \\[LoggerTest\\] com\\.pridevik\\.LoggerTest - one and 2"));
		assertTrue(lines.get(2).matches(TIME + "WARN \\[String\\] java\\.lang\\.String - from an object"));
		assertTrue(lines.get(3).matches(TIME + "DEBUG \\[null\\] null - no source"));
		assertTrue(lines.get(4).matches(TIME + "ERROR \\[LoggerTest\\] com\\.pridevik\\.LoggerTest - failed"));
		// The throwable follows its entry, first as its toString line and then as stack frames
		// starting with a tab and at.
		assertEquals("java.lang.IllegalStateException: boom", lines.get(5));
		assertTrue(lines.get(6).startsWith("\tat com.pridevik.LoggerTest."));
		// The fatal entry is checked as the last line because the number of stack trace lines
		// varies.
		assertTrue(lines.get(lines.size() - 1)
				.matches(TIME + "FATAL \\[LoggerTest\\] com\\.pridevik\\.LoggerTest - last"));
	}

	@Test
	public void logRecreatesRemovedFolderAndFile() throws IOException {
		File log = init();
		// Both the file and its folder are removed, so the next entry must recreate them.
		assertTrue(log.delete() && log.getParentFile().delete());

		Logger.info(LoggerTest.class, "again", (Object[]) null, null);

		List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).endsWith("INFO [LoggerTest] com.pridevik.LoggerTest - again"));
	}

	@Test
	public void getFullMessageFormatsParametersAndNull() {
		assertEquals("a 1", Logger.getFullMessage("%s %d", new Object[] { "a", 1 }));
		assertEquals("null", Logger.getFullMessage(null, null));
		// With null parameters, a lone percent sign is expected to stay exactly as written.
		assertEquals("Upload 100% done", Logger.getFullMessage("Upload 100% done", null));
	}

}
