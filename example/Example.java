/*
 * Initialises the logger from a properties file, writes one entry at each of four levels, then
 * reads the same file again to print where the log file is.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.pridevik.Logger;

public class Example {

	private static final String SETTINGS = "example/logging.properties";

	public static void main(String[] args) throws IOException {

		Logger.init(SETTINGS);

		Logger.info(Example.class, "Started with %d arguments", new Object[] { args.length }, null);
		Logger.debug(new Example(), "A debug entry from an instance", (Object[]) null, null);
		Logger.warn(Example.class, "Disk %s is %d%% full", new Object[] { "/tmp", 91 }, null);
		// Unlike the other calls, this one passes a throwable along with the entry.
		Logger.error(Example.class, "Could not read %s", new String[] { "data.csv" },
				new IOException("data.csv not found"));

		// The settings are loaded again only to rebuild the log path from the two keys used to
		// configure the logger.
		Properties properties = new Properties();
		try (InputStream input = new FileInputStream(SETTINGS)) {
			properties.load(input);
		}
		File logFile = new File(properties.getProperty(Logger.PR_LOGS_FOLDER),
				properties.getProperty(Logger.PR_LOGS_FILE));
		System.out.println("Entries written to " + logFile.getAbsolutePath());
	}

}
