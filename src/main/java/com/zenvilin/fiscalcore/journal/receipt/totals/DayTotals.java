package com.zenvilin.fiscalcore.journal.receipt.totals;

import com.zenvilin.fiscalcore.journal.receipt.totals.counters.BigDecimalCounter;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.IntCounter;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.PaymentCounters;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.PaymentCountersByCounter;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.SalesCounters;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.SalesCountersByString;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.TaxCountersByTaxationInfo;
import com.zenvilin.fiscalcore.tax.TaxationInfo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

public class DayTotals extends Totals
{
        /**
         * Only these kinds get an entry in _counters. Inc, Add and Sub silently ignore any other
         * kind, and getCounter returns a detached zero counter for it.
         */
        private static final Counter[] dayCounterKinds = new Counter[] { Counter.SELL, Counter.SELL_REFUND, Counter.BUY, Counter.BUY_REFUND, Counter.X_REPORT, Counter.CANCEL, Counter.PAID_IN, Counter.PAID_OUT, Counter.NUMBER };
        private static final Counter[] dayAmountCounterKinds = new Counter[]{};
        private static final long serialVersionUID = 5069418098216740796L;
        private Map<Counter, IntCounter> _counters;
        private Map<Counter, BigDecimalCounter> _amountCounters;
        private SalesCountersByString _salesTotals;
        private SalesCounters _dscTotals;
        private SalesCounters _mrkTotals;
        private SalesCounters _cancelTotals;
        private PaymentCountersByCounter _paymentTotals;
        private TaxCountersByTaxationInfo _taxTotals;
        /**
         * Placeholder date until the first OpenDay. CloseDay and Reset leave it unchanged, so
         * after closing it still returns the last open date.
         */
        private Date _dayOpenDate = new Date(Long.MIN_VALUE);
        private boolean _dayOpened = false;
        
        /**
         * Creates hierarchy of day totals.
         *//*
        * Создает иерархию итогов дня.
        */
    public DayTotals()
		{
			initialize();
		}
        /**
         * Determines whether the day is open.
         *//*
        * Определяет открыт ли день.
        */
    public boolean getDayOpened()
        {
            return _dayOpened;
        }
        /**
         * Read-only property returning the day open date.
         *//*
        * Возвращает дату открытия дня.
        */
    public Date getDayOpenDate()
        {
            return _dayOpenDate;
        }
        
    public IntCounter getCounter(Counter ctr)
        {
            // A kind outside dayCounterKinds yields a new counter that is not stored, so changes
            // made to it are lost.
            if (_counters.containsKey(ctr)) return _counters.get(ctr);
            else return new IntCounter(ctr);
        }

        /**
         * Opens the day.
         *//*
        * Открывает день.
        */
    public void OpenDay(Date date, GrandTotals grandTotals)
        {
            // Opening an already open day keeps the first open date. Only CloseDay allows a new
            // date to be recorded.
            if (!_dayOpened)
            {
                _dayOpened = true;
                _dayOpenDate = date;
            }
        }
        /**
         * Closes the day.
         *//*
        * Закрывает день.
        */
    public void CloseDay()
        {
            // Only the flag is cleared here. Counters and totals stay as they are until Reset.
            _dayOpened = false;
        }
        /**
         * Read-only property. Returns the total register information for the day.
         *//*
        * Возвращает информацию об итогах регистров за день.
        */
    public SalesCountersByString getSaleContextTotals()
        {
            return _salesTotals;
        }
        /**
         * Read-only property. Returns total sales information for the day.
         *//*
        * Возвращает информацию об итогах продаж за день.
        */
    public SalesCounters getSalesTotals()
        {
            return _salesTotals.Get();
        }
        /**
         * Read-only property. Returns the total payment information for the day.
         *//*
        * Возвращает информацию об итогах расчетов за день.
        */
    public PaymentCounters getPaymentTotals()
        {
            return _paymentTotals.Get();
        }
        /**
         * Read-only property. Returns the total markup values for the day.
         *//*
        * Возвращает информацию об итогах наценок за день.
        */
    public SalesCounters getMrkTotals()
        {
            return _mrkTotals;
        }
        /**
         * Read-only property. Returns the total discount values for the day.
         *//*
        * Возвращает информацию об итогах скидок за день.
        */
    public SalesCounters getDscTotals()
        {
            return _dscTotals;
        }
        /**
         * Read-only property. Returns the total cancel information for the day.
         *//*
        * Возвращает информацию об итогах отмен регистров за день.
        */
    public SalesCounters getCancelTotals()
        {
            return _cancelTotals;
        }
        public PaymentCountersByCounter getPaymentCounters()
        {
            return _paymentTotals;
        }
        /**
         * Read-only property. Returns the total tax information for the day.
         *//*
        * Возвращает информацию об итогах операций налогообложения за день.
        */
    public TaxCountersByTaxationInfo getTaxTotals()
        {
            return _taxTotals;
        }
        /**
         * Read-only property. Returns the total number of X-reports for the day.
         *//*
        * Возвращает количество X-отчетов за день.
        */
    public int getXReportNum()
        {
            // X_REPORT is always present because it is listed in dayCounterKinds. It starts at 1
            // after construction or Reset.
            return _counters.get(Counter.X_REPORT).Get();
        }
        /**
         * Adds a specific register to the specified contents of the total.
         *//*
        * Добавляет заданное значение регистра продажи к определенному итогу.
        */
    public void Add(String context, Counter ctr, BigDecimal total)
        {
            _salesTotals.Add(context, ctr, total);
        }
        /**
         * Subtracts a specific register to the specified contents of the total.
         *//*
        * Вычитает заданное значение регистра продажи из определенного итога.
        */
    public void Sub(String context, Counter ctr, BigDecimal total)
        {
            _salesTotals.Sub(context, ctr, total);
        }
        /**
         * Adds a specific markup to the specified contents of the total.
         *//*
        * Добавляет заданную надбавку к определенному итогу.
        */
    public void Mrk(String context, Counter ctr, BigDecimal total)
        {
            // A markup raises the sales total of its context and is also kept separately, so
            // _mrkTotals holds the markup part of that sum.
            Add(context, ctr, total);
            _mrkTotals.Add(ctr, total);
        }
        /**
         * Adds a specific discount to the specified contents of the total.
         *//*
        * Добавляет заданную скидку к определенному итогу.
        */
    public void Dsc(String context, Counter ctr, BigDecimal total)
        {
            // A discount lowers the sales total of its context. _dscTotals records the same amount
            // with a positive sign.
            Sub(context, ctr, total);
            _dscTotals.Add(ctr, total);
        }
        /**
         * Adds a value of specific payment to the specified contents of the total.
         *//*
        * Добавляет заданное значение расчета к определенному итогу.
        */
    public void Pay(Counter recType, PaymentCounters payments)
        {
            _paymentTotals.Add(recType, payments);
        }
        /**
         * Adds a specific tax value to the specified contents of the total.
         *//*
        * Добавляет заданное значение налога к определенному итогу.
        */
    public void Tax(TaxationInfo context, BigDecimal total)
        {
            _taxTotals.Add(context, Counter.TAX, total);
        }

    /**
     * Serves both the constructor and Reset. The sales, discount, markup, cancel, payment and tax
     * objects are replaced, so references taken earlier from the getters no longer follow this
     * instance. The counter maps are reset in place instead.
     */
    private void initialize()
	{
		_salesTotals = new SalesCountersByString();
		_dscTotals = new SalesCounters();
		_mrkTotals = new SalesCounters();
		_cancelTotals = new SalesCounters();
		_paymentTotals = new PaymentCountersByCounter();
		// Seeds an empty SELL/CASH payment entry, so it exists before any payment is made.
		_paymentTotals.Add(Counter.SELL, Counter.CASH, BigDecimal.ZERO);
		_taxTotals = new TaxCountersByTaxationInfo(new BigDecimalCounter(Counter.TAX));
		_counters = InitCounters(_counters, new IntCounter(Counter.VOID), DayTotals.dayCounterKinds);
		// These sets must follow InitCounters, because on Reset InitCounters would otherwise leave
		// these values as reset.
		_counters.get(Counter.X_REPORT).Set(1); // Всего Х-отчетов за день
		_counters.get(Counter.NUMBER).Set(1); // Текущий номер документа
		_amountCounters = InitCounters(_amountCounters, new BigDecimalCounter(Counter.VOID), DayTotals.dayAmountCounterKinds);
	}
	
	public void Reset()
	{
		initialize();
	}
        /**
         * Increases value of the counter on 1.
         *//*
        * Увеличивает значение счетчика на единицу.
        */
	public void Inc(Counter ctr)
        {
        	// Kinds outside dayCounterKinds are ignored.
        	if (_counters.containsKey(ctr)) _counters.get(ctr).Add(ctr, 1);
        }
        /**
         * Increases the specified value of the counter.
         */
    public void Add(Counter ctr, Integer counter)
        {
        	if (_counters.containsKey(ctr)) _counters.get(ctr).Add(ctr, counter);
        }
        /**
         * Reduces the specified value of the counter.
         *//*
        * Уменьшает заданное значение счетчика.
        */
    public void Sub(Counter ctr, Integer counter)
        {
        	if (_counters.containsKey(ctr)) _counters.get(ctr).Sub(ctr, counter);
        }
        /**
         * Increases the specified value of the counter.
         */
    public void Add(Counter ctr, BigDecimal counter)
        {
        	// Only kinds listed in dayAmountCounterKinds have amount counters. Any other kind
        	// changes nothing.
        	if (_amountCounters.containsKey(ctr)) _amountCounters.get(ctr).Add(ctr, counter);
        }
        /**
         * Decreases the specified value of the counter.
         */
    public void Sub(Counter ctr, BigDecimal counter)
        {
        	if (_amountCounters.containsKey(ctr)) _amountCounters.get(ctr).Sub(ctr, counter);
        }
}
