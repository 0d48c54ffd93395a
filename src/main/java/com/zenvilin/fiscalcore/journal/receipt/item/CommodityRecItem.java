/*
 * Represents a commodity line on a receipt. It adds its own total to the receipt totals, and it
 * also keeps an adjusted total that attached discounts and markups change. ProcessRecTotals resets
 * that adjusted total to the line total. AddAdj then subtracts discounts from it or adds markups
 * to it. ProcessTaxes computes each attached tax on the result. Adjustments therefore only reach
 * the tax base if they are added after ProcessRecTotals and before ProcessTaxes.
 */
package com.zenvilin.fiscalcore.journal.receipt.item;

import com.zenvilin.fiscalcore.journal.receipt.totals.RecTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;
import com.zenvilin.fiscalcore.tax.Taxation;
import com.zenvilin.fiscalcore.tax.TaxationInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

//------------------------------------------------------------------------------
//
// Commodity Fiscal Record
//
//------------------------------------------------------------------------------
public class CommodityRecItem extends FiscalRecItem {

	//--------------------------------------------------------------------------
	private static final long serialVersionUID = -4867758685061888503L;

	//--------------------------------------------------------------------------
	
	protected List<TaxationInfo>	_taxes;
	/**
	 * Holds the line total minus the discounts plus the markups added so far.
	 */
	protected BigDecimal		_adjTotal;
		
	//--------------------------------------------------------------------------
	public CommodityRecItem(String context, BigDecimal total) {
		super(context, total);
		// Here the argument is taken as given, before the two-place rounding that getTotal
		// applies. The count and price forms below take the rounded getTotal().
		_adjTotal	= total;
		_taxes	= new ArrayList<TaxationInfo>();
	}
	public CommodityRecItem(String context, BigDecimal total, String text) {
		super(context, total, text);
		_adjTotal	= total;
		_taxes	= new ArrayList<TaxationInfo>();
	}

	public CommodityRecItem(String context, BigDecimal count, BigDecimal price) {
		super(context, count, price);
		_adjTotal	= getTotal();
		_taxes	= new ArrayList<TaxationInfo>();
	}
	public CommodityRecItem(String context, BigDecimal count, BigDecimal price, String text) {
		super(context, count, price, text);
		_adjTotal	= getTotal();
		_taxes	= new ArrayList<TaxationInfo>();
	}

	
	//--------------------------------------------------------------------------
	public void AddTaxes(List<TaxationInfo> taxes) {
		_taxes.addAll(taxes);
	}
	@Override
	public void CheckRecItem() {
		// nothing
		
	}
	@Override
	public void ProcessRecTotals(RecTotals recTotals, Counter ctr) {
		// line total
		_adjTotal	= getTotal();	// reset total
		super.ProcessRecTotals(recTotals, ctr);
		
	}
	public void ProcessTaxes(RecTotals recTotals) {
		// Every tax uses the same adjusted base; taxes are not stacked on one another. For
		// example, base 9.50 with two taxes computes both on 9.50. With no taxes, nothing is
		// recorded.
		BigDecimal tTotal	= _adjTotal;	// in total
		for(TaxationInfo tax : _taxes) {
			BigDecimal taxTotal	= Taxation.getTaxValue(tax, tTotal);
			recTotals.Tax(getContext(), Counter.TAX, tax, taxTotal, getStorno());
		}
	}
	public void AddAdj(AdjRecItem item) {
		// A reversed commodity also marks the passed adjustment as reversed. The adjustment item
		// itself is changed by this call.
		if (getStorno())
			item.setStorno();
		// adj with sign
		if (item.isDiscount())	_adjTotal	= _adjTotal.subtract(item.getTotal());	// substract
		else					_adjTotal	= _adjTotal.add(item.getTotal());		// add
	}
}
