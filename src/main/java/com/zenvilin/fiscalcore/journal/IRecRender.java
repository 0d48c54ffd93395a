/*
 * Declares the formatting operations that turn journal values into display strings: amounts, sums,
 * text, integers, dates, times, counters, flags and receipt types, each rendered as one String.
 */
package com.zenvilin.fiscalcore.journal;

import com.zenvilin.fiscalcore.journal.receipt.RecType;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 
 * Cash register journal render interface
 * 
 * Specified how to display different receipt items  
 * 
 */
public interface IRecRender {
	String formatAmount(BigDecimal value);

	String formatSum(BigDecimal value);

	/**
	 * RecJournal.getOperator passes the stored operator name through this method before it is put
	 * on an item.
	 */
	String formatText(String value);

	String formatInt(int value);

	String formatQuantityPrice(BigDecimal quantity, BigDecimal price);

	String formatItemLine(BigDecimal quantity, BigDecimal price, String text);

	String formatAdjustment(boolean isDiscount, BigDecimal quantity,
			BigDecimal price, String text);

	String formatFlagText(boolean flag, String text);

	/**
	 * RecJournal.openReceipt passes the receipt number here for Numbered receipts, and 0 for all
	 * other receipts.
	 */
	String formatReceiptType(RecType type, int value);

	String formatLabel(String text);

	String formatDate(Date date);

	String formatTime(Date time);

	String formatCode(String code);

	String formatName(String name);

	String formatCount(int count);

	String formatTitle(String count);

	String formatFooter(String footer);

	String formatNumber(int number);

	String formatIndex(int index);

	String formatLength(int length);

	String formatCounter(Counter counter);

	String formatBool(boolean value);

	String formatBlank();

}
