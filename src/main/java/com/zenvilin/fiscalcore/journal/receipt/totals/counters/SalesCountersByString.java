package com.zenvilin.fiscalcore.journal.receipt.totals.counters;

import java.math.BigDecimal;

/**
 * Класс содержит счетчики продаж. Ключом является строка.
 */
public class SalesCountersByString extends GenericContextCounters<String, BigDecimal, SalesCounters> {
	
	private static final long serialVersionUID = -1422950682443867758L;

	/**
	 *Конструктор. Создает объект с только что созданным счетчиком продаж
	 */
    public SalesCountersByString() {
        // Each object hands the base class its own new SalesCounters instance.
        super(new SalesCounters());
    }
}
