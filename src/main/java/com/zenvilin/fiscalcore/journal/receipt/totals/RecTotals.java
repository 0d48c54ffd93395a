package com.zenvilin.fiscalcore.journal.receipt.totals;

import com.zenvilin.fiscalcore.journal.receipt.RecType;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.BigDecimalCounter;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.BigDecimalCounterByString;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.PaymentCounters;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.TaxCountersByTaxationInfo;
import com.zenvilin.fiscalcore.tax.TaxationInfo;

import java.math.BigDecimal;

public class RecTotals extends Totals
{
        private static final long serialVersionUID = 2737536518651858388L;
        /**
         * These fields are public, so outside code can change them without going through the
         * storno-aware methods.
         */
        public BigDecimalCounterByString _recTotals;
        public BigDecimalCounterByString _recDiscounts;
        public BigDecimalCounterByString _recMarkups;
        private TaxCountersByTaxationInfo _recTaxes;
        private PaymentCounters _payments;
        /**
         * Creates the required hierarchy of the total, receipt is passed according to its kind.
         *//*
        * Создает необходимую иерархию итогов, в зависимости от вида документа.
        */
        public RecTotals(RecType recType)
		{
			// All holders must exist before initialize, because initialize only resets them and
			// would fail on null fields.
			_recTotals = new BigDecimalCounterByString(recType);
			_recDiscounts = new BigDecimalCounterByString(recType);
			_recMarkups = new BigDecimalCounterByString(recType);
			_recTaxes = new TaxCountersByTaxationInfo(new BigDecimalCounter(Counter.TAX));
			_payments = new PaymentCounters();
			initialize();
		}
        /**
         * Read-only property, returns the total for the receipt.
         *//*
        * Возвращает сумму документа.
        */
        public BigDecimal getRecTotal()
        {
            return _recTotals.Get().Get();
        }
        /**
         * Read-only property, returns the sum of payments for the receipt.
         *//*
        * Возвращает сумму всех расчетов для документа.
        */
        public BigDecimal getPayTotal()
        {
            return _payments.Get();
        }
        /**
         * Read-only property, returns the hierarchy of payments for the receipt.
         *//*
        * Возвращает иерархию расчетов для документа.
        */
        public PaymentCounters getPayments()
        {
            return _payments;
        }
        /**
         * Read-only property. Returns the hierarchy of discounts for the receipt.
         *//*
        * Возвращает иерархию скидок для документа.
        */
        public BigDecimalCounterByString getDiscounts()
        {
            return _recDiscounts;
        }
        /**
         * Read-only property. Returns the hierarchy of markups for the receipt.
         *//*
        * Возвращает иерархию наценок для документа.
        */
        public BigDecimalCounterByString getMarkups()
        {
            return _recMarkups;
        }
        /**
         * Read-only property returning the hierarchy of sales registers for the receipt.
         *//*
        * Возвращает хранилище значений регистров продаж.
        */
        public BigDecimalCounterByString getSalesTotals()
        {
            return _recTotals;
        }
        /**
         * Returns the hierarchy of taxes by taxation info.
         *//*
        * Возвращает иерархию значений налогов.
        */
       public TaxCountersByTaxationInfo getTaxes()
        {
            return _recTaxes;
        }

        /**
         * Adds a specific register to the specified contents of the total.
         *//*
        * Добавляет заданное значение регистра продажи к определенному итогу.
        */
        public void Add(String context, Counter ctr, BigDecimal total, boolean isStorno)
        {
            // A storno entry reverses the operation, so Add with isStorno set subtracts the
            // amount.
            if (isStorno) _recTotals.Sub(context, ctr, total);
            else _recTotals.Add(context, ctr, total);
        }
        /**
         * Subtracts a specific register from the specified contents of the total.
         *//*
        * Вычитает заданное значение регистра продажи из определенного итога.
        */
        public void Sub(String context, Counter ctr, BigDecimal total, boolean isStorno)
        {
            // Mirror of Add: with isStorno set the amount is added back.
            if (isStorno) _recTotals.Add(context, ctr, total);
            else _recTotals.Sub(context, ctr, total);
        }
        /**
         * Adds a value of specific payment to the specified contents of the total.
         *//*
        * Добавляет заданное значение расчета к определенному итогу.
        */
        public void Pay(Counter ctr, BigDecimal payment)
        {
            // Payments have no storno branch; the amount is always added.
            _payments.Add(ctr, payment);
        }
        
        /**
         * Subtracts a specific discount from the total hierarchy of the receipt
         * and accumulates it in the discount hierarchy; storno reverses both.
         *//*
        * Вычитает заданную скидку из общей иерархии итогов документа и
        * аккумулирует в иерархии скидок.
         */
        public void Dsc(String context, Counter ctr, BigDecimal discount, boolean isStorno)
        {
            // A storno discount undoes an earlier Dsc with the same arguments. For example, Dsc
            // with 10 lowers the total by 10 and raises discounts by 10; the storno call then
            // restores both.
            if (isStorno)
            {
                _recTotals.Add(context, ctr, discount);
                _recDiscounts.Sub(context, ctr, discount);
            }
            else
            {
                _recTotals.Sub(context, ctr, discount);
                _recDiscounts.Add(context, ctr, discount);
            }
        }
        /**
         * Adds a specific markup to the total hierarchy of the receipt
         * and accumulates it in the markup hierarchy; storno reverses both.
         *//*
        * Добавляет заданную надбавку к общей иерархии итогов документа и
        * аккумулирует в иерархии надбавок.
         */
        public void Mrk(String context, Counter ctr, BigDecimal markup, boolean isStorno)
        {
            // A storno markup undoes an earlier Mrk, removing the amount from both the receipt
            // total and the markup total.
            if (isStorno)
            {
                _recTotals.Sub(context, ctr, markup);
                _recMarkups.Sub(context, ctr, markup);
            }
            else
            {
                _recTotals.Add(context, ctr, markup);
                _recMarkups.Add(context, ctr, markup);
            }
        }
        /**
         * Adds a specific tax into the hierarchy of taxes.
         *//*
        * Добавляет заданное значение налога к определенному итогу.
        */
        public void Tax(String context, Counter ctr, TaxationInfo info, BigDecimal total, boolean isStorno)
        {
            // Taxes are grouped by TaxationInfo only; context does not affect where the amount
            // goes.
            if (isStorno)
            {
                _recTaxes.Sub(info, ctr, total);
            }
            else
            {
                _recTaxes.Add(info, ctr, total);
            }
        }
        /**
         * Resets the holders in place, so references returned by the getters stay valid after
         * Reset.
         */
        private void initialize()
		{
			_recTotals.Reset();
			_recDiscounts.Reset();
			_recMarkups.Reset();
			_recTaxes.Reset();
			_payments.Reset();
		}
	
		public void Reset()
		{
			initialize();
		}
		
		public BigDecimal getTaxTotal(TaxationInfo info)
		{
			return _recTaxes.GetByContext(info).Get();
		}
}
