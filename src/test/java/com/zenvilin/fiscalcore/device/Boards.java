/*
 * Test helper that wraps MainBoard elements in a Core version 1.2 document, runs it through
 * ConfigParser with itself as listener, and hands back the loaded board and any journal. A
 * MainBoard element configures the board, a FiscalData element configures the board's fiscal data,
 * and a RecJournal element creates a journal and opens it on the board's printer. After parsing it
 * asserts that the reader collected no errors, then opens TransactionManager on the folder, which
 * replays a pending transaction file as MainBoardTest shows.
 */
package com.zenvilin.fiscalcore.device;

import static org.junit.Assert.assertEquals;

import com.zenvilin.fiscalcore.config.ConfigElement;
import com.zenvilin.fiscalcore.config.ConfigParser;
import com.zenvilin.fiscalcore.config.ConfigReader;
import com.zenvilin.fiscalcore.journal.RecJournal;
import com.zenvilin.fiscalcore.transaction.TransactionManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads a MainBoard, and the fiscal-data layout or the journal that follow it, as FiscalCore
 * does.
 */
public final class Boards implements ConfigElement.NodeListener {
	private final File dir;
	public final MainBoard board;
	public RecJournal journal;

	private Boards(File dir) {
		this.dir = dir;
		this.board = new MainBoard(dir);
	}

	public static MainBoard load(File dir, String elements) {
		return load(dir, elements, "");
	}

	public static MainBoard load(File dir, String elements, String fiscalData) {
		return parse(dir, elements, fiscalData).board;
	}

	/** @param rest the FiscalData or RecJournal element after the MainBoard */
	public static Boards parse(File dir, String elements, String rest) {
		String xml = "<Core Version=\"1.2\"><MainBoard>" + elements + "</MainBoard>" + rest + "</Core>";
		ConfigReader reader = new ConfigReader(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "");
		Boards boards = new Boards(dir);
		new ConfigParser(new ConfigElement[] { new ConfigElement("MainBoard", boards),
				new ConfigElement("FiscalData", boards), new ConfigElement("RecJournal", boards) }, "Core")
				.parse(boards, reader);
		// Any collected config error fails the test at once rather than leaving a device silently
		// missing.
		assertEquals(Collections.emptyList(), reader.getErrors());
		try {
			TransactionManager.open(dir);
		} catch (IOException e) {
			// Wrapped so that callers of load need no throws clause.
			throw new RuntimeException(e);
		}
		return boards;
	}

	@Override
	public void onElement(String name, ConfigReader context) throws XmlPullParserException {
		switch (name) {
		case "MainBoard":
			board.loadConfig(context);
			break;
		case "FiscalData":
			board.getFiscalData().loadConfig(context);
			break;
		// ConfigParser registers only three names here, so this branch handles RecJournal; its
		// Type attribute chooses the journal.
		default:
			journal = RecJournal.create(context.getAttribute("Type"), board, dir);
			journal.open(board.getDocPrinter(), context);
		}
	}

	@Override
	public void onText(String name, String text) {
	}
}
