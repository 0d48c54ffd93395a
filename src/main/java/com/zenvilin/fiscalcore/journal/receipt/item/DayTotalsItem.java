/*
 * Prints the day report from day totals and grand totals, in this order: sales per context, day
 * sales, discounts, markups, cancellations, gross at day start, payments per counter, then overall
 * gross and drawer cash. The last two add the grand figures to the day figures. Receipt totals and
 * receipt state are left unchanged. The three private helpers differ only in their heading, which
 * is a caption, a caption for a single counter, or a counter name with its count. Each helper then
 * prints counters and ends with a line feed.
 */
package com.zenvilin.fiscalcore.journal.receipt.item;

import com.zenvilin.util.messages.MessageKey;
import com.zenvilin.util.messages.Messages;
import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.receipt.RecState;
import com.zenvilin.fiscalcore.journal.receipt.totals.DayTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.GrandTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.BigDecimalCounters;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.IntCounter;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.PaymentCounters;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.SalesCounters;

import java.util.Map;

//------------------------------------------------------------------------------
//
// Day & Grand Totals Item
//
//------------------------------------------------------------------------------
public class DayTotalsItem extends GenericRecItem {

	//--------------------------------------------------------------------------
	private static final long serialVersionUID = -5939172545531637643L;

	//--------------------------------------------------------------------------
	
	private DayTotals	_dayTotals;
	/**
	 * Both objects are kept as passed and are only read when the report is printed.
	 */
	private GrandTotals	_grandTotals;
	
	//--------------------------------------------------------------------------
	public DayTotalsItem(DayTotals dayTotals, GrandTotals grandTotals) {
		_dayTotals		= dayTotals;
		_grandTotals	= grandTotals;
	}
	
	
	//--------------------------------------------------------------------------
	@Override
	public void CheckRecItem() {
		// nothing
		
	}
	/**
	 * The report does not move the receipt to another state.
	 */
	@Override
	public RecState CommitRecItem(RecState state) {
		// do nothing
		return state;
	}

	/**
	 * Prints the caption, then only the counter ctr from the given set. When wh is true, only the
	 * caption sits between the {wh=w} and {wh} commands; the counters and the final {lf} come
	 * after the closing command.
	 */
	private <T extends BigDecimalCounters<T>> void printCaptionedCounterTotals(boolean wh, DocPrinter docPrinter, IRecRender render, Counter ctr, String caption, BigDecimalCounters<T> counters) {
		if (wh)
			docPrinter.printCommand("{wh=w}");
		docPrinter.printAligned(DocPrinter.Align.Left, render.formatLabel(caption));
		if (wh)
			docPrinter.printCommand("{wh}");
		
		counters.Print(ctr, docPrinter, render);
		docPrinter.printCommand("{lf}");
	}
	
	/**
	 * Same layout as printCaptionedCounterTotals, except that every counter in the set is printed.
	 */
	private <T extends BigDecimalCounters<T>> void printCaptionedTotals(boolean wh, DocPrinter docPrinter, IRecRender render, String caption, BigDecimalCounters<T> counters) {
		if (wh)
			docPrinter.printCommand("{wh=w}");
		docPrinter.printAligned(DocPrinter.Align.Left, render.formatLabel(caption));
		if (wh)
			docPrinter.printCommand("{wh}");
		
		counters.Print(docPrinter, render);
		docPrinter.printCommand("{lf}");
	}
	
	/**
	 * The heading has two columns: the name of the integer counter and its current value formatted
	 * as an index.
	 */
	private <T extends BigDecimalCounters<T>> void printIntCounterTotals(boolean wh, DocPrinter docPrinter, IRecRender render, IntCounter ctr, BigDecimalCounters<T> counters) {
		if (wh)
			docPrinter.printCommand("{wh=w}");
		docPrinter.printColumns(
			render.formatCounter(ctr.getCounter()),
			render.formatIndex(ctr.Get().intValue()));
		if (wh)
			docPrinter.printCommand("{wh}");
		
		counters.Print(docPrinter, render);
		docPrinter.printCommand("{lf}");
	}

	/**
	 * Captions use wh true, except the gross and drawer-cash sections, which print their caption
	 * with wh false.
	 */
	@Override
	public void PrintRecItem(DocPrinter docPrinter, IRecRender render) {

		// 0. Context Sales
		Map<String, SalesCounters> cdt		= _dayTotals.getSaleContextTotals().getTotals();
		// Contexts are printed in the key order of the map returned by the day totals.
		for(String context : cdt.keySet())
			printCaptionedTotals(true, docPrinter, render, context, cdt.get(context));
		
		// 1. Sales
		printCaptionedTotals(true, docPrinter, render, Messages.getMessage(MessageKey.REPORT_MSG_DAY_TOTALS), _dayTotals.getSalesTotals());
		
		// 2. Discounts
		printCaptionedTotals(true, docPrinter, render, Messages.getMessage(MessageKey.REPORT_MSG_DAY_DISCOUNTS), _dayTotals.getDscTotals());

		// 3. Markups
		printCaptionedTotals(true, docPrinter, render, Messages.getMessage(MessageKey.REPORT_MSG_DAY_MARKUPS), _dayTotals.getMrkTotals());

		// 4. Cancelations
		printIntCounterTotals(true, docPrinter, render, _dayTotals.getCounter(Counter.CANCEL), _dayTotals.getCancelTotals());

		// 5. Gross
		printCaptionedCounterTotals(false, docPrinter,render, Counter.SELL, Messages.getMessage(MessageKey.REPORT_MSG_DAYSTARTGROSS), _grandTotals.getSalesGross());
		
		// 6. Payments
		Map<Counter, PaymentCounters> pdt	= _dayTotals.getPaymentCounters().getTotals();
		// Each payment counter gets its own section, headed by that counter's integer value taken
		// from the day totals.
		for(Counter ctr : pdt.keySet())
			printIntCounterTotals(true, docPrinter, render, _dayTotals.getCounter(ctr), pdt.get(ctr));
			
		// 7. Total
		SalesCounters salesGross	= new SalesCounters(); salesGross.Add(_grandTotals.getSalesGross()); salesGross.Add(_dayTotals.getSalesTotals());
		// Built the same way as salesGross above: fresh counters receive the grand figures first
		// and then the day figures. For example, grand cash 500.00 plus day cash 120.00 gives
		// 620.00.
		PaymentCounters paymentGross= new PaymentCounters(); paymentGross.Add(_grandTotals.getPaymentGross()); paymentGross.Add(_dayTotals.getPaymentTotals());
		printCaptionedCounterTotals(false, docPrinter, render, Counter.SELL, Messages.getMessage(MessageKey.REPORT_MSG_GROSS), salesGross);
		// Only the SELL counter of the sales gross and the CASH counter of the payment gross are
		// printed.
		printCaptionedCounterTotals(false, docPrinter, render, Counter.CASH, Messages.getMessage(MessageKey.REPORT_MSG_DRAWERCASH), paymentGross);

	}
}
