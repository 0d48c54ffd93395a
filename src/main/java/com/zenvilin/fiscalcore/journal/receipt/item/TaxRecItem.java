/*
 * Prints one tax line, showing the tax name with its formatted percent in parentheses next to the
 * tax amount. The amount is supplied ready-made and is not computed here. As a GenericRecItem, it
 * adds nothing to totals and passes the receipt state through unchanged.
 */
package com.zenvilin.fiscalcore.journal.receipt.item;

import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.receipt.RecState;
import com.zenvilin.fiscalcore.tax.TaxationInfo;

import java.math.BigDecimal;

//------------------------------------------------------------------------------
//
// Tax Fiscal Record
//
//------------------------------------------------------------------------------
public class TaxRecItem extends GenericRecItem {

	//--------------------------------------------------------------------------
	private static final long serialVersionUID = -3033454596090077328L;

	
	//--------------------------------------------------------------------------
	private BigDecimal		_total;
	/**
	 * Supplies the name and percent that are read at print time, so it must be non-null before
	 * printing.
	 */
	private TaxationInfo	_info;
	

	//--------------------------------------------------------------------------
	public TaxRecItem(TaxationInfo info, BigDecimal total) {
		this._info	= info;
		// Stored as given, without the two-place rounding that FiscalRecItem applies.
		_total	= total;
	}

	//--------------------------------------------------------------------------
	@Override
	public void PrintRecItem(DocPrinter docPrinter, IRecRender render) {
		// The name is followed by the percent rendered through formatSum in parentheses, for
		// example a percent of 20 inside the brackets after the name.
		String tax	= String.format("%s(%s)", _info.getName(), render.formatSum(getPercent()));
	
		// The left column holds the name and percent, the right column the tax amount.
		docPrinter.printColumns(tax, render.formatAmount(getTotal()));
	}
	@Override
	public void CheckRecItem() {
		// nothing
	}
	@Override
	public RecState CommitRecItem(RecState state) {
		return state;
	}
		
	//--------------------------------------------------------------------------
	public BigDecimal getTotal() {
		return _total;
	}
	public BigDecimal getPercent() {
		return _info.getPercent();
	}

}
