package com.zenvilin.fiscalcore.device;

import static org.junit.Assert.assertEquals;

import com.zenvilin.fiscalcore.config.ConfigElement;
import com.zenvilin.fiscalcore.config.ConfigParser;
import com.zenvilin.fiscalcore.config.ConfigReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** Loads a MainBoard from the elements of a MainBoard section, as FiscalCore does. */
public final class Boards {
	private Boards() {
	}

	public static MainBoard load(File dir, String elements) {
		return load(dir, elements, "");
	}

	/** Also lays out the board's fiscal data from a FiscalData element, as RecJournal2 does. */
	public static MainBoard load(File dir, String elements, String fiscalData) {
		String xml = "<Core Version=\"1.2\"><MainBoard>" + elements + "</MainBoard>\n" + fiscalData + "\n</Core>";
		ConfigReader reader = new ConfigReader(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "");
		final MainBoard board = new MainBoard(dir);
		ConfigElement.NodeListener listener = new ConfigElement.NodeListener() {
			public void onElement(String name, ConfigReader context) throws org.xmlpull.v1.XmlPullParserException {
				if (name.equals("MainBoard"))
					board.loadConfig(context);
				else
					board.getFiscalData().loadConfig(context);
			}

			public void onText(String name, String text) {
			}
		};
		new ConfigParser(new ConfigElement[] { new ConfigElement("MainBoard", listener),
				new ConfigElement("FiscalData", listener) }, "Core").parse(board, reader);
		assertEquals(Collections.emptyList(), reader.getErrors());
		return board;
	}
}
