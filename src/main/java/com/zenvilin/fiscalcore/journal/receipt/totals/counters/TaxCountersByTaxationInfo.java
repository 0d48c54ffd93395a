package com.zenvilin.fiscalcore.journal.receipt.totals.counters;

import com.zenvilin.fiscalcore.tax.TaxationInfo;

import java.math.BigDecimal;

/**
 * Класс содержит счетчики налогов. Ключом является информация об используемом налоге.
 */
public class TaxCountersByTaxationInfo extends GenericContextCounters<TaxationInfo, BigDecimal, BigDecimalCounter> {
	private static final long serialVersionUID = -5087598307523332806L;
	/**
	 * Конструктор. Принимает в качестве параметра фабрику счетчиков
	 * @param factory фабрика счетчиков
	 */
    public TaxCountersByTaxationInfo(ICounterFactory<BigDecimalCounter> factory) {
        super(factory);
    }
}
