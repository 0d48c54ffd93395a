package com.zenvilin.fiscalcore;

import com.zenvilin.fiscalcore.device3.AbstractPrinter;

import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The document printer: lays out lines at OptionsConfig.getCharPerLine() characters (half of that
 * in double width) and sends each one to every printer of the board. Raw text may carry the tags
 * {wh=w} (double width), {wh=wh} (double width and height), {wh} (normal size) and {lf} (line
 * feed).
 */
public class DocPrinter {
	public enum Align {
		Left, Center, Right;

		/** @return null when value is out of range */
		public static Align forValue(int value) {
			return value >= 0 && value < values().length ? values()[value] : null;
		}
	}

	private static final Pattern TAG = Pattern.compile("\\{(wh=w|wh=wh|wh|lf)\\}");

	private final ArrayList<AbstractPrinter> printers;
	private boolean wide;

	public DocPrinter(ArrayList<AbstractPrinter> printers) {
		this.printers = printers;
	}

	private int width() {
		return wide ? OptionsConfig.getCharPerLine() / 2 : OptionsConfig.getCharPerLine();
	}

	/** Runs the action on every printer of the board. */
	private void each(Consumer<AbstractPrinter> action) {
		for (AbstractPrinter printer : printers) {
			if (printer != null)
				action.accept(printer);
		}
	}

	private void writeLine(String line) {
		each(printer -> {
			printer.writeLine(line);
			printer.writeFeed();
		});
	}

	public void printLine(Align alignment, String line) {
		int width = width();
		for (int start = 0; start < line.length() || start == 0; start += width) {
			String part = line.substring(start, Math.min(line.length(), start + width));
			int space = width - part.length();
			switch (alignment) {
			case Center:
				part = " ".repeat(space / 2) + part;
				break;
			case Right:
				part = " ".repeat(space) + part;
				break;
			default:
				break;
			}
			writeLine(part);
		}
	}

	public void printAligned(Align alignment, String line) {
		printLine(alignment, line);
	}

	public void printLine(String line) {
		printLine(Align.Left, line);
	}

	public void printLine(String left, String right) {
		printColumns(left, right);
	}

	/**
	 * Left text and right text flush right on one line; when both do not fit, the right text goes
	 * flush right on the next line.
	 */
	public void printColumns(String left, String right) {
		int space = width() - left.length() - right.length();
		if (space > 0) {
			writeLine(left + " ".repeat(space) + right);
		} else {
			printLine(Align.Left, left);
			printLine(Align.Right, right);
		}
	}

	public void printPair(String left, String right) {
		printColumns(left, right);
	}

	/** Prints each line of the text, wrapped at the line width. */
	public void printText(String text) {
		for (String line : text.split("\n", -1)) {
			printLine(Align.Left, line);
		}
	}

	/** Sends the text as it is and carries out the tags in it. */
	public void printRaw(String text) {
		Matcher matcher = TAG.matcher(text);
		int start = 0;
		while (matcher.find()) {
			write(text.substring(start, matcher.start()));
			command(matcher.group(1));
			start = matcher.end();
		}
		write(text.substring(start));
	}

	public void printCommand(String tag) {
		printRaw(tag);
	}

	private void write(String text) {
		if (text.isEmpty())
			return;
		each(printer -> printer.writeLine(text));
	}

	private void command(String tag) {
		if (tag.equals("lf")) {
			feed();
			return;
		}
		wide = !tag.equals("wh");
		each(printer -> printer.writeTextSize(wide, tag.equals("wh=wh")));
	}

	/** A rule of the character across the whole line. */
	public void printChar(char c) {
		writeLine(String.valueOf(c).repeat(width()));
	}

	public void feed() {
		each(AbstractPrinter::writeFeed);
	}

	public void end() {
		each(printer -> {
			printer.writeCut();
			printer.finish();
		});
	}

	/**
	 * No printer reports its paper; this sends the drawer pulse to every printer and returns true.
	 */
	public boolean hasPaper() {
		each(AbstractPrinter::writeBeep);
		return true;
	}
}
