/*
 * Static logging facade that appends timestamped lines to one file whose folder and name come from
 * two properties. init, from a properties file path or a Properties object, checks both values,
 * creates the folder and file, and sets the init flag. Each level method (info, warn, debug,
 * error, fatal) builds the text with getFullMessage and hands it to log on a new Logger instance.
 * log reopens the file in append mode, writes one line plus any stack trace, then closes it. The
 * path is kept in static fields shared by all calls, so init must succeed before any level method
 * runs.
 */
package com.pridevik;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Priority;

public class Logger {

	/**
	 * Property keys that init(Properties) reads; both must be present and non-empty.
	 */
	public static final String PR_LOGS_FILE = "LOGS_FILE";

	public static final String PR_LOGS_FOLDER = "LOGS_FOLDER";
	
	/**
	 * Time of day only, with milliseconds, such as 14:03:07,042; no date is written.
	 */
	private static final SimpleDateFormat SDF = new SimpleDateFormat("HH:mm:ss,SSS");

	private static String LOGS_FOLDER;

	private static String LOGS_FILE;

	private static File LOG_FILE;

	/**
	 * Cleared at the start of every init and set only after both properties pass and the file
	 * exists, so a failed re-init leaves it false.
	 */
	private static boolean init = false;

	public static boolean isInit() {
		return init;
	}

	/**
	 * The stream is closed in finally even when load or init throws.
	 */
	public static void init(String propertiesFile) throws IOException {

		Properties properties = new Properties();

		InputStream input = null;

		try {
			input = new FileInputStream(propertiesFile);

			// load a properties file
			properties.load(input);

			init(properties);

		} finally {
			if (input != null) {
				input.close();
			}
		}

	}

	/**
	 * Both checks run before throwing, so a config missing both keys reports "LOGS_FOLDER property
	 * is empty\nLOGS_FILE property is empty". The static fields are assigned even when the call
	 * fails.
	 */
	public static void init(Properties properties) throws IOException {

		init = false;

		String errorMessage = null;

		LOGS_FOLDER = properties.getProperty(PR_LOGS_FOLDER);
		if (LOGS_FOLDER == null || LOGS_FOLDER.isEmpty()) {
			errorMessage = PR_LOGS_FOLDER + " property is empty";
		}

		LOGS_FILE = properties.getProperty(PR_LOGS_FILE);
		if (LOGS_FILE == null || LOGS_FILE.isEmpty()) {
			errorMessage = (errorMessage == null ? "" : errorMessage + "\n") + PR_LOGS_FILE + " property is empty";
		}

		if (errorMessage != null) {
			throw new IOException(errorMessage);

		}

		createLogFile();

		init = true;

	}

	private static void createLogFile() throws IOException {
		// mkdirs also creates missing parent folders; with folder "logs" and file "app.log" the
		// path becomes "logs/app.log".
		new File(LOGS_FOLDER).mkdirs();
		LOG_FILE = new File(String.format("%s/%s", LOGS_FOLDER, LOGS_FILE));
		if (!LOG_FILE.exists()) {
			LOG_FILE.createNewFile();
		}
	}

	private static PrintWriter getPrintWriter() throws IOException {
		// The true flag appends, so earlier lines are kept across calls and runs.
		return new PrintWriter(new FileWriter(LOG_FILE, true));
	}

	/**
	 * Runs once per message and calls createLogFile each time, so a deleted log file is recreated;
	 * an IOException is printed to standard error instead of reaching the caller.
	 */
	private void log(Object source, Priority priorityType, String fullMessage, Throwable throwable) {

		PrintWriter writer = null;

		try {

			createLogFile();

			writer = getPrintWriter();

			// SimpleDateFormat is not thread-safe, so the shared instance is used by one thread at a
			// time.
			String time;
			synchronized (SDF) {
				time = SDF.format(new Date());
			}

			String simpleClassName = null;
			String className = null;

			if (source != null) {

				// A Class passed as source is named as itself rather than as java.lang.Class.
				if (source instanceof Class) {
					className = ((Class<?>) source).getName();
					simpleClassName = ((Class<?>) source).getSimpleName();
				} else {
					className = source.getClass().getName();
					simpleClassName = source.getClass().getSimpleName();
				}
			}

			// Produces lines like "14:03:07,042 INFO [Worker] com.pridevik.Worker - started"; a
			// null source prints "[null] null".
			String log = String.format("%s %s [%s] %s - %s", time, priorityType, simpleClassName, className,
					fullMessage);

			writer.println(log);

			if (throwable != null) {
				throwable.printStackTrace(writer);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				// Closing flushes the line and releases the file handle before the next call
				// reopens it.
				writer.close();
			}
		}
	}

	public static String getFullMessage(String message, Object[] params) {
		// A null message is formatted as the text "null" instead of throwing; a message that does not
		// match its parameters, such as "100% done" without any, is kept as it is.
		try {
			return String.format(String.valueOf(message), params == null ? new Object[0] : params);
		} catch (IllegalFormatException e) {
			return String.valueOf(message);
		}
	}

	private boolean isEnabledFor(Level level) {
		// Every level passes.
		return true;
	}

	private static Logger getLogger(Object source) {
		// A new instance is made per call; source does not affect which logger is returned.
		return new Logger();
	}

	/**
	 * The String[] overloads behave like the Object[] ones.
	 */
	public static void info(Object source, String message, String[] params, Throwable throwable) {
		Logger logger = getLogger(source);
		if (logger.isEnabledFor(Level.INFO)) {
			logger.log(source, Level.INFO, getFullMessage(message, params), throwable);
		}
	}

	public static void info(Object source, String message, Object[] params, Throwable throwable) {
		Logger logger = getLogger(source);
		if (logger.isEnabledFor(Level.INFO)) {
			logger.log(source, Level.INFO, getFullMessage(message, params), throwable);
		}
	}

	public static void warn(Object source, String message, String[] params, Throwable throwable) {
		Logger logger = getLogger(source);
		if (logger.isEnabledFor(Level.WARN)) {
			logger.log(source, Level.WARN, getFullMessage(message, params), throwable);
		}
	}

	public static void warn(Object source, String message, Object[] params, Throwable throwable) {
		Logger logger = getLogger(source);
		if (logger.isEnabledFor(Level.WARN)) {
			logger.log(source, Level.WARN, getFullMessage(message, params), throwable);
		}
	}

	public static void debug(Object source, String message, String[] params, Throwable throwable) {
		Logger logger = getLogger(source);
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.log(source, Level.DEBUG, getFullMessage(message, params), throwable);
		}
	}

	public static void debug(Object source, String message, Object[] params, Throwable throwable) {
		Logger logger = getLogger(source);
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.log(source, Level.DEBUG, getFullMessage(message, params), throwable);
		}
	}

	public static void error(Object source, String message, String[] params, Throwable throwable) {
		Logger logger = getLogger(source);
		if (logger.isEnabledFor(Level.ERROR)) {
			logger.log(source, Level.ERROR, getFullMessage(message, params), throwable);
		}
	}

	public static void error(Object source, String message, Object[] params, Throwable throwable) {
		Logger logger = getLogger(source);
		if (logger.isEnabledFor(Level.ERROR)) {
			logger.log(source, Level.ERROR, getFullMessage(message, params), throwable);
		}
	}

	public static void fatal(Object source, String message, String[] params, Throwable throwable) {
		Logger logger = getLogger(source);
		if (logger.isEnabledFor(Level.FATAL)) {
			logger.log(source, Level.FATAL, getFullMessage(message, params), throwable);
		}
	}

	public static void fatal(Object source, String message, Object[] params, Throwable throwable) {
		Logger logger = getLogger(source);
		if (logger.isEnabledFor(Level.FATAL)) {
			logger.log(source, Level.FATAL, getFullMessage(message, params), throwable);
		}
	}

}
