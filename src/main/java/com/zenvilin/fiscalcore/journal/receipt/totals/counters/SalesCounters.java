package com.zenvilin.fiscalcore.journal.receipt.totals.counters;

import java.math.BigDecimal;

/**
 * Счетчики продаж
 */
public class SalesCounters extends BigDecimalCounters<SalesCounters> {
	private static final long serialVersionUID = -2501745934672261392L;
	/**
	 * Список хранимых счетчиков
	 */
    private static final Counter[] counters = {Counter.SELL, Counter.SELL_REFUND, Counter.BUY, Counter.BUY_REFUND};

    public SalesCounters() {
    }

    /**
     * Конструктор счетчиков продаж
     * @param sellTotal Сумма чеков продаж
     * @param sellRefundTotal Сумма чеков возврата продаж
     * @param buyTotal Сумма чеков покупки
     * @param buyRefundTotal Сумма чеков возврата покупки
     */
    public SalesCounters(BigDecimal sellTotal, BigDecimal sellRefundTotal, BigDecimal buyTotal, BigDecimal buyRefundTotal) {
        this();

        Add(Counter.SELL, sellTotal);
        Add(Counter.SELL_REFUND, sellRefundTotal);
        Add(Counter.BUY, buyTotal);
        Add(Counter.BUY_REFUND, buyRefundTotal);
    }

    @Override
    public SalesCounters Create() {
        return new SalesCounters();
    }

    @Override
    protected Counter[] getCounterList() {
        return counters;
    }

}
