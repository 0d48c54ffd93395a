/*
 * Base for receipt lines that carry an amount. It holds a context, text, storno flag, total, and
 * an optional count and price, and it adds the total to the receipt totals under its context. The
 * total is rounded half-up to two places when the item is built. When count and price are given,
 * the total is their rounded product, and having a count switches printing to the item-line
 * format. Subclasses override totals processing and printing.
 */
package com.zenvilin.fiscalcore.journal.receipt.item;

import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.receipt.RecState;
import com.zenvilin.fiscalcore.journal.receipt.totals.RecTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;

import java.math.BigDecimal;
import java.math.RoundingMode;

//------------------------------------------------------------------------------
//
// Base Fiscal Record
//
//------------------------------------------------------------------------------
//Amount
//Count
//Price
public class FiscalRecItem extends RecItem {

	/**
	 * Starts false and can only be set to true, through setStorno.
	 */
	private boolean			_isStorno;
	private String			_text;
	private String			_context;
	private BigDecimal		_total;
	/**
	 * Null when the item is built from a total alone; isCount tests exactly this.
	 */
	private BigDecimal		_count;
	private BigDecimal		_price;

	/**
	 * For example, 3 times 1.335 gives 4.005, which HALF_UP at this scale stores as 4.01.
	 */
	private final static int SCALE	= 2;	// round scale
	
	//--------------------------------------------------------------------------
	public BigDecimal getTotal() {
		return _total;
	}
	public BigDecimal getCount() {
		// Returns ONE when there is no count, so count times getPrice still equals the total.
		return isCount() ? _count : BigDecimal.ONE;
	}
	protected boolean isCount() {
		if (_count!=null)	return true;
		else				return false;
	}
	public boolean getStorno() {
		return _isStorno;
	}
	public void setStorno() {
		_isStorno	= true;
	}
	public BigDecimal getPrice() {
		// Without a price, the total is returned as the price, which matches getCount returning
		// one.
		return _price==null ? _total : _price;
	}
	public String getText() {
		return _text;
	}
	protected String getContext() {
		return _context;
	}
	
	//--------------------------------------------------------------------------
	private static final long serialVersionUID = 2594162879408730831L;
	
	//--------------------------------------------------------------------------
	public FiscalRecItem(String context, BigDecimal total) {
		_context	= context;
		// A null total throws at setScale. Only the total is rounded; count and price keep their
		// full precision.
		_total	= total.setScale(SCALE, RoundingMode.HALF_UP);
		// Text starts empty and only the text-taking constructors replace it.
		_text	= "";
		_isStorno	= false;
	}
	public FiscalRecItem(String context, BigDecimal count, BigDecimal price) {
		// The product is computed before _count and _price are assigned, so the rounded total and
		// the raw factors can differ in scale.
		this(context, count.multiply(price));
		_price	= price;
		_count	= count;
	}
	public FiscalRecItem(String context, BigDecimal total, String text) {
		this(context, total);
		_text	= text;
	}
	public FiscalRecItem(String context, BigDecimal count, BigDecimal price, String text) {
		this(context, count, price);
		_text	= text;
	}
	
	//--------------------------------------------------------------------------
	@Override
	public void PrintRecItem(DocPrinter docPrinter, IRecRender render) {
		// A reversed line gets a blank line first.
		if (getStorno())
			docPrinter.printLine(render.formatBlank());

		// Without a count only the text is printed. With a count, count, price and text go through
		// formatItemLine.
		docPrinter.printColumns(
				_count == null ? _text : render.formatItemLine(_count, _price, _text),
				render.formatAmount(getTotal()));
		
	}
	@Override
	public void CheckRecItem() {
		// nothing
		
	}
	@Override
	public RecState CommitRecItem(RecState state) {
		return state;
	}
	/**
	 * Returns true: lines carrying an amount affect the receipt total.
	 */
	@Override
	public boolean isInvalidateRecTotals() {
		// commodity affects rec totals
		return true;
	}
	
	/**
	 * The storno flag goes along with the amount; RecTotals decides how a reversal is booked.
	 */
	@Override
	public void ProcessRecTotals(RecTotals recTotals, Counter ctr) {
		// line total
		recTotals.Add(_context, ctr, _total, getStorno());
	}

}
