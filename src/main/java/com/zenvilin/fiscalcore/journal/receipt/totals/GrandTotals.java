package com.zenvilin.fiscalcore.journal.receipt.totals;

import com.zenvilin.fiscalcore.journal.receipt.totals.counters.BigDecimalCounter;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.IntCounter;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.PaymentCounters;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.SalesCounters;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.TaxCountersByTaxationInfo;

import java.math.BigDecimal;
import java.util.Map;

public class GrandTotals extends Totals
{
        /**
         * Only these kinds get an entry in _counters. Inc and getCounter treat any other kind as
         * absent.
         */
        private static final Counter[] grandCounterKinds = new Counter[] { Counter.Z_REPORT, Counter.NUMBER };
        private static final Counter[] grandAmountCounterKinds = new Counter[]{};
        private static final long serialVersionUID = 885869081511282664L;
        private Map<Counter, IntCounter> _counters;
        private Map<Counter, BigDecimalCounter> _amountCounters;
        private SalesCounters _salesGross;
        private PaymentCounters _paymentGross;
        private TaxCountersByTaxationInfo _taxGross;
        /**
         * Creates and initializes hierarchy of grand totals.
         *//*
        * Создает и инициализирует иерархию итогов.
        */
        public GrandTotals()
        {
    		initialize();
        }

        public IntCounter getCounter(Counter ctr)
        {
            // A kind outside grandCounterKinds yields a new counter that is not stored, so changes
            // made to it are lost.
            if (_counters.containsKey(ctr)) return _counters.get(ctr);
            else return new IntCounter(ctr);
        }
        
        /**
         * Read-only property. Returns the total counters of sales for all days.
         *//*
        * Возвращает информацию об итогах продаж за все дни.
        */
        public SalesCounters getSalesGross()
        {
            return _salesGross;
        }
        /**
         * Read-only property. Returns the total information on payments for all days.
         *//*
        * Возвращает информацию об итогах расчетов за все дни.
        */
        public PaymentCounters getPaymentGross()
        {
            return _paymentGross;
        }
        /**
         * Read-only property. Returns the total information on tax operations for all days.
         *//*
        * Возвращает информацию об итогах начислений налогов за все дни.
        */
        public TaxCountersByTaxationInfo getTaxGross()
        {
            return _taxGross;
        }
        
        public BigDecimalCounter getAmountCounter(Counter ctr)
        {
            // A kind outside grandAmountCounterKinds yields a new zero counter that is not stored.
            if (_amountCounters.containsKey(ctr)) return _amountCounters.get(ctr);
            else return new BigDecimalCounter(ctr);
        }
        /**
         * Returns the total number of Z-reports.
         *//*
        * Возвращает количество всех Z-отчетов.
        */
        public int getZReportNum()
        {
            return _counters.get(Counter.Z_REPORT).Get();
        }
        /**
         * Increases value of the counter on 1.
         *//*
        * Увеличивает значение счетчика на единицу.
        */
        public void Inc(Counter ctr)
        {
        	// Kinds outside grandCounterKinds are ignored.
        	if (_counters.containsKey(ctr)) _counters.get(ctr).Add(ctr, 1);
        }
        /**
         * Increases the specified value of the counter.
         */
        public void Add(Counter ctr, BigDecimal total)
        {
        	if (_amountCounters.containsKey(ctr)) _amountCounters.get(ctr).Add(ctr, total);
        }
        /**
         * Unlike DayTotals, existing gross objects are reset in place rather than replaced, so
         * references taken from the getters stay valid across Reset. The null checks tell the
         * first call, from the constructor, from later ones.
         */
        private void initialize()
		{
			_counters = InitCounters(_counters, new IntCounter(Counter.VOID), GrandTotals.grandCounterKinds);
			// These sets must follow InitCounters, which on Reset would otherwise leave these
			// values as reset.
			_counters.get(Counter.Z_REPORT).Set(1); // Всего Z-отчетов
			_counters.get(Counter.NUMBER).Set(1); // Текущий номер документа
			_amountCounters = InitCounters(_amountCounters, new BigDecimalCounter(Counter.VOID), GrandTotals.grandAmountCounterKinds); // Все суммы
			if (_salesGross == null)
			{
				_salesGross = new SalesCounters();
			}
			else
			{
				_salesGross.Reset();
			}
			if (_paymentGross == null)
			{
				_paymentGross = new PaymentCounters();
			}
			else
			{
				_paymentGross.Reset();
			}
			if (_taxGross == null)
			{
				_taxGross = new TaxCountersByTaxationInfo(new BigDecimalCounter(Counter.TAX));
			}
			else
			{
				_taxGross.Reset();
			}
		}
	
		public void Reset()
		{
			initialize();
		}
}
