/*
 * Keeps all journal data, grand and day totals, header, trailer and the current receipt, in one
 * state object serialised to a state file. The file constructor restores it, or creates and writes
 * a fresh one when reading fails. Header, trailer and receipt setters write the file at once, and
 * commit does the same after totals change. Checks allow everything except a discount above the
 * receipt total and a 24-hour receipt more than a day after the shift opened.
 */
package com.zenvilin.fiscalcore.journal;

import com.zenvilin.fiscalcore.journal.receipt.RecState;
import com.zenvilin.fiscalcore.journal.receipt.RecType;
import com.zenvilin.fiscalcore.journal.receipt.Receipt;
import com.zenvilin.fiscalcore.journal.receipt.item.AdjRecItem;
import com.zenvilin.fiscalcore.journal.receipt.item.CommodityRecItem;
import com.zenvilin.fiscalcore.journal.receipt.item.PaymentRecItem;
import com.zenvilin.fiscalcore.journal.receipt.item.TaxRecItem;
import com.zenvilin.fiscalcore.journal.receipt.totals.DayTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.GrandTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.RecTotals;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;
import com.zenvilin.storage.ObjectFiles;
import com.zenvilin.util.log.Log;
import com.zenvilin.util.messages.MessageKey;
import com.zenvilin.util.messages.Messages;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

public abstract class RecJournalBase<T extends RecJournalBaseState> extends RecJournal {
    
    
	private static final String LOG_TAG = "RecJournalBase";
	

    
    private File stateFile;
    private T state;
    
    protected T getJournalState() {
    	return state;
    }

    /**
     * Создание чистых данных журнала.
     */
    protected T createState() {
        // The cast is unchecked, so this returns a plain base state whatever T is.
        return (T) new RecJournalBaseState();
    }

    private void restoreState() {
    	// A null result means the file could not be read; the fresh state is written at once so
    	// the next start finds a file.
    	state = (T) ObjectFiles.readObject(stateFile);
        if (state == null) {
        	Log.info(LOG_TAG, String.format("Journal state restoring failed from file " +
    			"%s", stateFile.getAbsolutePath())); 
            state = createState();
            saveState();
        }
    }
    
    /**
     * @return false when the write failed, which is also logged
     */
    private boolean saveState() {
        if (!ObjectFiles.writeObject(state, stateFile)) {
        	Log.info(LOG_TAG, String.format("Journal state saving failed to file " +
        			"%s", stateFile.getAbsolutePath()));
        	return false;
        }
        return true;
    }

    @Override
    protected boolean commit() {
        return saveState();
    }

    @Override
    public int getZNumber() {
    	// Counted from grand totals here; FiscalDataJournal derives it from the fiscal memory
    	// index instead.
    	return getGrandTotals().getZReportNum();
    }

    @Override
    public int getXNumber() {
        return state._dayTotals.getXReportNum();
    }

    @Override
    protected boolean canOpenReceipt(RecType recType, Date openDate) {
    	if (getDayTotals().getDayOpened()) {
    		if (recType.getIs24Hour()) { // день пробит, открытие 24ч
    			// нельзя открыть, если дата/время больше первого открытия смены + 24 часа
                Calendar cal = Calendar.getInstance();
                cal.setTime(getShiftDate());
                cal.add(Calendar.DATE, 1);
				// Example: a shift opened at 09:00 allows 24-hour receipts until 09:00 next day,
				// and one at 09:01 throws DayOpenOF; with no day open every type passes.
				if (openDate.after(cal.getTime())) {
					throw new JournalException(
							JournalException.ErrorCode.DayOpenOF, Messages
									.getMessage(MessageKey.ERROR_EJ_DAY_24));
				}
			}
		}
        return true;
    }

    @Override
    protected boolean checkCommodity(CommodityRecItem item) {
        return true;
    }

    @Override
    protected boolean checkAdjustment(AdjRecItem item) {
    	if (item.isDiscount()) {
    		BigDecimal recTotal = getReceipt().getRecTotals().getRecTotal();
    		// A discount may equal but not exceed the receipt total: with 100, a discount of 100
    		// passes and 101 is refused; non-discount adjustments always pass.
    		if (recTotal.compareTo(item.getTotal()) >= 0) {
    			return true;
    		} else {
    			return false;
    		}
    	}    	
        return true;
    }
    
    @Override
    protected boolean checkPayment(PaymentRecItem item) {
        return true;
    }
    
    @Override
    protected boolean checkTax(TaxRecItem item) {
        return true;
    }
    
    @Override
    protected boolean canCloseDay(Date closeDate) {
        return true;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }


    
	@Override
	public GrandTotals getGrandTotals() {
		return state._grandTotals;
	}

	@Override
	public DayTotals getDayTotals() {
		return state._dayTotals;
	}

	@Override
	public RecTotals getRecTotals() {
		return getReceipt().getRecTotals();
	}

	@Override
	public String[] getHeader() {
		// A missing header becomes the one-line default, which setHeader also commits.
		if (state._header == null) {
			setHeader(new String[] {Messages.getMessage(MessageKey.EJ_DEFAULT_HEADER_LINE1)});
		}
		return state._header;		
	}

	@Override
    public void setHeader(String[] headers) {
		state._header = headers;
		commit();
	}

	@Override
	public String[] getTrailer() {
		return state._trailer;
	}

	@Override
	public void setTrailer(String[] headers) {
		state._trailer = headers;
		commit();
	}

	@Override
	public Receipt getReceipt() {		
		return state._receipt;
	}

    @Override
    protected void setReceipt(Receipt receipt) {
    	state._receipt = receipt;
        saveState();
    }

	@Override
	public RecState getState() {		
		return getReceipt().getRecState();
	}

	@Override
	public int getDocCount() {		
		return getGrandTotals().getCounter(Counter.NUMBER).Get();
	}


    /**
     * Удаление состояния журнала.
     */
	@Override
	public void reset() {
		// Only the file goes; the state in memory stays in use until a journal restored from the
		// missing file starts fresh.
		if (stateFile.exists()) {
			stateFile.delete();
		}		
	}
	
    /**
     * Создание обобщенного журнала.
     */
    public RecJournalBase() {
        super();
        // No state file is set here, so the state starts fresh rather than restored.
        state = createState();
    }

	/**
     * Восстановление обобщенного журнала из файла.
     */
    public RecJournalBase(File stateFile) {
        super();
        this.stateFile = stateFile;
        restoreState();
    }

	@Override
    public Date getShiftDate() {
		// The day's open date, from which the 24-hour check counts.
		return getDayTotals().getDayOpenDate();
	}

	@Override
	public int getRegisterNumber() {
		return 0;
	}
	
}
