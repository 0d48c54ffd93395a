/*
 * Prints a report taken from a ReportResponse as one line per operation. Each line pairs the
 * operation type, mapped to a Counter label, with its sum converted through AmountConverter. The
 * response field is transient, so it is skipped when the item is serialized. A VpmLogicError while
 * reading the report is logged, its stack trace is printed, and it is rethrown wrapped.
 */
package com.zenvilin.fiscalcore.journal.receipt.item;

import com.libvpm.ReportOperation;
import com.libvpm.ReportOperationCollection;
import com.libvpm.ReportResponse;
import com.libvpm.VpmLogicError;
import com.libvpm.vpmOperation_t;
import com.zenvilin.util.log.Log;
import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.AmountConverter;
import com.zenvilin.fiscalcore.journal.receipt.RecState;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;

public class VpmReportItem extends GenericRecItem {
	private static final String TAG = "VpmReportItem";
	private static final long serialVersionUID = 3866294551659282920L;
	/**
	 * Excluded from serialization; set only by the constructor.
	 */
	transient private ReportResponse report;
	
	public VpmReportItem(ReportResponse rr) {
		this.report = rr;
	}
	
	@Override
	public void PrintRecItem(DocPrinter docPrinter, IRecRender render) {
		try {
			ReportOperationCollection roc = report.operations();
			// Operations are printed in index order, from 0 up to size minus 1.
			for (int i = 0; i < roc.size(); i++)
				printOperation(docPrinter, render, roc.get(i));
		} catch (VpmLogicError e) {
			Log.warn(TAG, e);
			e.printStackTrace();
			// The exception is rethrown inside a RuntimeException. Lines already printed stay
			// printed, and the remaining operations are skipped.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Four operation types have their own counters. Any other type is labelled VOID.
	 */
	private Counter toCounter(vpmOperation_t operation) {
		if (operation == vpmOperation_t.VPM_OPERATION_SELL) return Counter.SELL;
		if (operation == vpmOperation_t.VPM_OPERATION_SELL_RETURN) return Counter.SELL_REFUND;
		if (operation == vpmOperation_t.VPM_OPERATION_BUY) return Counter.BUY;
		if (operation == vpmOperation_t.VPM_OPERATION_BUY_RETURN) return Counter.BUY_REFUND;
		return Counter.VOID;
	}

	private void printOperation(DocPrinter docPrinter, IRecRender render, ReportOperation ro) {
		docPrinter.printColumns(
			render.formatCounter(toCounter(ro.type())), 
			render.formatAmount(AmountConverter.convert(ro.sum())));
	}

	/**
	 * This report performs no checks.
	 */
	@Override public void CheckRecItem() {}

	/**
	 * The report leaves the receipt state unchanged.
	 */
	@Override
	public RecState CommitRecItem(RecState state) {
		return state;
	}

	
}
