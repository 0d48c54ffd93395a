package com.zenvilin.util.log;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Logging over java.util.logging. Every tag writes to one shared logger, so a file attached under
 * one tag also gets the lines of the others; the tag is the message prefix. Lines go only to the
 * attached file.
 */
public final class Log {
	private static final Logger logger = Logger.getLogger("com.zenvilin");
	private static FileHandler fileHandler;

	static {
		logger.setUseParentHandlers(false);
	}

	private Log() {
	}

	public static void info(String tag, String msg) {
		logger.log(Level.INFO, tag + ": " + msg);
	}

	public static void warn(String tag, Throwable e) {
		logger.log(Level.WARNING, tag + ": " + e, e);
	}

	/** Appends the log to the file at path; a file that cannot be opened is only logged. */
	public static synchronized void attachFileHandler(String tag, String path) {
		try {
			FileHandler handler = new FileHandler(path, true);
			handler.setFormatter(new SimpleFormatter());
			if (fileHandler != null) {
				logger.removeHandler(fileHandler);
				fileHandler.close();
			}
			fileHandler = handler;
			logger.addHandler(handler);
		} catch (IOException | SecurityException e) {
			warn(tag, e);
		}
	}

	public static void setLevel(Level level) {
		logger.setLevel(level);
	}
}
