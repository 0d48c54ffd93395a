/*
 * Prints a total or subtotal line. A final total also moves an open receipt into the Total state.
 */
package com.zenvilin.fiscalcore.journal.receipt.item;

import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.journal.IRecRender;
import com.zenvilin.fiscalcore.journal.receipt.RecState;

import java.math.BigDecimal;

//------------------------------------------------------------------------------
//
// Total Fiscal Record
//
//------------------------------------------------------------------------------
public class TotalRecItem extends GenericRecItem {

	//--------------------------------------------------------------------------
	private static final long serialVersionUID = 1034622832354672923L;
	
	//--------------------------------------------------------------------------

	private boolean			_isWH;
	/**
	 * Selects the label through formatBool, and keeps CommitRecItem from changing the state.
	 */
	private boolean			_isSubtotal;
	/**
	 * Stored as given; it is not rounded here.
	 */
	private BigDecimal		_total;
	
	//--------------------------------------------------------------------------
	public TotalRecItem(BigDecimal total, boolean isSubtotal, boolean isWH) {
		_total			= total;
		this._isSubtotal= isSubtotal;
		this._isWH		= isWH;
	}

	//--------------------------------------------------------------------------
	@Override
	public void PrintRecItem(DocPrinter docPrinter, IRecRender render) {
		// When _isWH is true, the single printed line sits between the {wh=wh} and {wh} commands.
		if (_isWH)
			docPrinter.printCommand("{wh=wh}");
		docPrinter.printColumns(render.formatBool(_isSubtotal), render.formatAmount(_total));
		if (_isWH)
			docPrinter.printCommand("{wh}");
	}
	@Override
	public void CheckRecItem() {
		// nothing
	}
	@Override
	public RecState CommitRecItem(RecState state) {
		// Only a real total moves the state, and only from Opened. A subtotal keeps the receipt
		// Opened, and any other state is returned unchanged.
		if ((state == RecState.Opened) && !_isSubtotal)
			state	= RecState.Total;
		return state;
	}
}
