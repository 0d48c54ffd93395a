/*
 * Holds process-wide options in static fields, with characters per line defaulting to 48, and
 * builds the parser whose CharPerLine element reports its text to the given listener.
 */
package com.zenvilin.fiscalcore;

import com.zenvilin.fiscalcore.config.ConfigElement;
import com.zenvilin.fiscalcore.config.ConfigParser;

public abstract class OptionsConfig {
	private static int charPerLine = 48;

	public static int getCharPerLine() {
		return charPerLine;
	}

	public static void setCharPerLine(int charPerLine) {
		OptionsConfig.charPerLine = charPerLine;
	}

	public static final String OPTIONS_TAG = "Options";

	public static ConfigParser createOptionsParser(ConfigElement.NodeListener node) {
		return new ConfigParser(new ConfigElement[] { new ConfigElement(
				"CharPerLine", node) }, OPTIONS_TAG);
	}
}
