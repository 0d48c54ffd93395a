/*
 * Ties the receipt journal to a fiscal memory object: journal state still lives in the base
 * class's state file, while registration, Z records, gross totals and device dates go through the
 * FiscalData passed in. Config parsing calls back onElement for the FiscalData element, so the
 * fiscal data loads its own settings before initialise repairs a missing gross total. Opening a
 * receipt adds fiscal-memory date and access checks before the base shift check. Closing a day
 * writes Z or registration records inside a transaction and prints the fiscal mark.
 */
package com.zenvilin.fiscalcore.journal;

import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.FiscalData;
import com.zenvilin.fiscalcore.config.ConfigElement;
import com.zenvilin.fiscalcore.config.ConfigParser;
import com.zenvilin.fiscalcore.config.ConfigReader;
import com.zenvilin.fiscalcore.journal.receipt.RecType;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;
import com.zenvilin.fiscalcore.journal.report.fiscal.FiscalDatesReport;
import com.zenvilin.fiscalcore.journal.report.fiscal.FiscalRangeReport;
import com.zenvilin.fiscalcore.transaction.TransactionManager;
import com.zenvilin.kkm.DeviceException;
import com.zenvilin.util.log.Log;
import com.zenvilin.util.messages.MessageKey;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

public class FiscalDataJournal extends RecJournalBase<RecJournalBaseState> {
	
	private static final String LOG_TAG = "RecJournal";

	private FiscalData fiscalData;

    /**
     * Создание журнала с восстановлением состояния из файла.
     */
    public FiscalDataJournal(FiscalData fiscalData, File stateFile) {
        super(stateFile);
        this.fiscalData = fiscalData;      
    }
    
    protected FiscalData getFiscalData() {     
        return fiscalData;
    }

    protected String getTaxIdParam() {
        // closeParams must hold the tax id, registration number and password, in that order, or
        // the cast or index throws.
        return (String)closeParams[0];
    }

    protected String getRegNumParam() {
        return (String)closeParams[1];
     }

    protected String getPasswordParam() {
        return (String)closeParams[2];
     }


	/**
	 * Set only by checkPassword and kept until the next call; canOpenReceipt refuses tax-officer
	 * receipt types while it is false.
	 */
	private boolean authorized;
	@Override
    public boolean checkPassword(String password) {
		authorized = password.compareTo(fiscalData.getRegPsw()) == 0;		
        return authorized;
    }
    @Override
    protected void resetReceipt() {
        // Prints the heading as two pairs: device serial beside the journal open date, then tax id
        // beside registration number.
        printPair(render.formatName(getFiscalData().getSerial()), render
                .formatDate(getOpenDate()));
        printPair(render.formatTitle(getFiscalData().getTaxId()),
                render.formatFooter(getFiscalData().getRegNum()));
    }

    @Override
    protected boolean canOpenReceipt(RecType recType, Date openDate) {
        // With the device ready, a 24-hour type is checked against the last Z record and a
        // tax-officer type against authorization; otherwise fiscal types get false and the rest go
        // on to the base shift check.
        if (getFiscalData().isDeviceReady()) {
            if (recType.getIs24Hour()) {
                if (getFiscalData().isRegSet()) {
                    // нельзя открыть, если последний документ ФП позже начала дня открытия чека
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(openDate);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);         
                    calendar.set(Calendar.MINUTE, 0);     
                    calendar.set(Calendar.SECOND, 0);     
                    calendar.set(Calendar.MILLISECOND, 0);     
                    // Example: a receipt at 14:30 gives a start of 00:00 that day; a last Z record
                    // at 01:00 the same day is later, so LastDocOlder is thrown, while one from
                    // the previous evening passes.
                    Date startOfDate = calendar.getTime();
                    Date fiscalDate = getFiscalData().getZRecDate();
                    if (fiscalDate.compareTo(startOfDate) > 0) {
                    	throw new JournalException(
                                JournalException.ErrorCode.LastDocOlder,
                                String.format(
                                        "ДАТА, ВРЕМЯ ДОКУМЕНТА (%s) РАНЬШЕ ДАТЫ, ВРЕМЕНИ ПОСЛЕДНЕГО ДОКУМЕНТА ФП (%s)",
                                        render.formatDate(openDate),
                                        render.formatDate(fiscalDate)));
                    }
                }
            }
        	if (recType.getIsTaxOfficer()) {
        		if (!authorized) {
                	throw new JournalException(JournalException.ErrorCode.AccessFault,
                		"ОТКАЗАНО В ДОСТУПЕ");               	
        		}
        	}
		} else {
			if (recType.getIsFiscal()) {
				// фискальный чек при неготовности ФП запрещен
				return false;
			}
		}

        return super.canOpenReceipt(recType, openDate);
	}

    @Override
    public int getZNumber() {
        // One more than the stored Z index, so index 4 yields 5, replacing the base class's
        // grand-totals count.
        return getFiscalData().getZIndex()+1;
    }
    
    @Override
    protected boolean canCloseDay(Date closeDate) {
	    // Every path without an exception returns true; the switch only adds fiscal-memory writes
	    // and printed text, and sale, purchase and refund types just get the fiscal or non-fiscal
	    // mark.
	    try {		    
		    boolean fiscalDoc = false;
		    switch (getRecType()) {
			    case Sell:
			    case Buy:
			    case SellRefund:
			    case BuyRefund:
					fiscalDoc = true;
					break;
			    case ZReport:
					// The Z record with the day's sales totals is written only once registration
					// is set; before that the report is marked non-fiscal below.
					if (getFiscalData().isRegSet()) {
						TransactionManager.begin();
                        getFiscalData().addZRecord(closeDate, getDayTotals().getSalesTotals());
						TransactionManager.end();
					}
					fiscalDoc = true;
					break;
			    case FiscalReport:
					fiscalDoc = true;
					break;
			    case Register:
			    	{
					    printText(String.format("Фискализация ККМ №%s", getFiscalData().getSerial()));
					    int zNum = getFiscalData().getZIndex();
					    TransactionManager.begin();
					    // The registration record stores the current Z index together with the tax
					    // id, registration number and password from closeParams.
					    getFiscalData().addRegRecord(closeDate, zNum, getTaxIdParam(), getRegNumParam(), getPasswordParam());
					    TransactionManager.end();
					    printText("Фискализация выполнена");
					    fiscalDoc = true;
			    	}
					break;
		    }
		    if (fiscalDoc) {
			    if (getFiscalData().isRegSet()) {
				    printLine(DocPrinter.Align.Center, "***Фискальный документ***");
				    return true;
			    } else {
				    printLine(DocPrinter.Align.Center, "***Нефискальный режим***");
			    }
		    }
		    return true;
	    } catch (RuntimeException e) {
		    // When the runtime exception wraps an InvocationTargetException caused by a
		    // DeviceException, that device error is printed first, then the wrapper; both catch
		    // paths return false.
		    if (e.getCause() != null && 
		            e.getCause() instanceof InvocationTargetException &&
				    e.getCause().getCause() != null &&
				    e.getCause().getCause() instanceof DeviceException) {		    	
		    	printError(MessageKey.MSG_ERROR, (Exception)e.getCause().getCause());
		    }
		    e.printStackTrace();
		    printError(MessageKey.MSG_ERROR, e);
	    } catch (IOException e) {
		    e.printStackTrace();
			printError(MessageKey.MSG_ERROR, e);
	    }
        return false;
    }

    @Override
    protected boolean canCancel() {
        return super.canCancel();
    }
    
    @Override
    protected boolean initialise(ConfigReader context)
    		throws XmlPullParserException {
    	Log.info(LOG_TAG, "OnInitialize ->");
		// The parser calls onElement for FiscalData, so the fiscal data has loaded its settings
		// before the gross check below reads its Z index.
		ConfigParser cfgParser = new ConfigParser(new ConfigElement[] {
				new ConfigElement("FiscalData", this) },
				LOG_TAG);
		cfgParser.parse(this, context);
		
		// проверка gross total
		if (fiscalData.getZIndex() != 0) {
			// проверим что информация о gross отсутствует в журнале
			if (getJournalState()._grandTotals.getSalesGross().Get().compareTo(BigDecimal.ZERO) == 0) {
    			// With Z records in fiscal memory but a zero sales gross in the journal, the gross
    			// is read back and stored under the SELL counter; a read failure is only logged,
    			// and the state is committed either way.
    			Log.info(LOG_TAG, "Gross repair ->");
    			// прочитаем gross из ФП
    			try {
	    			BigDecimal gross = getFiscalData().getGrossTotal(true);
	    			Log.info(LOG_TAG, String.format("Repaired Gross value=%s", gross.toPlainString()));					
	    			getJournalState()._grandTotals.getSalesGross().Set(Counter.SELL, gross);
    			} catch (Exception e ) {
    				e.printStackTrace();
    				Log.warn(LOG_TAG, e);
    			}
    			Log.info(LOG_TAG, "Gross repair <-");
    			commit();
    		}
		}
		Log.info(LOG_TAG, "OnInitialize <-");
        return true;
    }
    
    @Override
    protected boolean doOpen() {
        return true;
    }
    
    public boolean queryByDate(boolean full, Date start, Date end) {
		// Both queries hand runReport a report over the fiscal data, one bounded by dates and one
		// by record numbers.
		FiscalDatesReport report = new FiscalDatesReport(getFiscalData(), full, start, end);
		return runReport(report);
    }

    public boolean queryByNumber(boolean full, int start, int end) {
		FiscalRangeReport report = new FiscalRangeReport(getFiscalData(), full, start, end);
		return runReport(report);
    }
    
	@Override
	public String getTitle() {	
		// The title is the device serial, while getSerial below returns the tax id.
		return getFiscalData().getSerial();
	}
	@Override
	public String getSerial() {
		return getFiscalData().getTaxId();
	}

	@Override
	public boolean checkDevice() {
		// True only when fiscal memory is not initialised; an unregistered device prints a warning
		// but is not blocked.
		boolean block = false;
		if (!getFiscalData().isSysSet()) {
        	printText("ФП НЕ ИНИЦИАЛИЗИРОВАНА!");
        	block = true;
    	} else if (!getFiscalData().isRegSet()) {
		    printText("ККМ НЕ ФИСКАЛИЗИРОВАНА");
	    }
        return block;
	}

	@Override
	public void onStart() {		
		getFiscalData().printState();	
	}

	
	private void loadFiscalData(ConfigReader context)
			throws XmlPullParserException {
		getFiscalData().loadConfig(context);
	}

	@Override
	public void onElement(String name, ConfigReader context) throws XmlPullParserException {
		// Only the FiscalData element is handled; other names, and all text through onText, are
		// ignored.
		if (name.equals("FiscalData")) {
			loadFiscalData(context);
		}		
	}

	@Override
	public void onText(String name, String value) {
		
	}
	
	@Override
	public boolean checkDate(Date setDate, String serial) {
		// An IOException from formatting fiscal memory is printed and becomes false.
		try {
			applyDeviceDate(setDate, serial);
			return true;
		} catch (IOException e){
			e.printStackTrace();
		}

		return false;
	}

	public void applyDeviceDate(Date setDate, String serial)
			throws IOException {			
		getFiscalData().format(setDate, serial);
	}

	public void clearData() throws IOException {
		getFiscalData().erase();
	}
	
	@Override
	public int getRegisterNumber() {
		// One more than the stored registration index, so index 0 yields 1.
		return getFiscalData().getRegIndex()+1;
	}
	
}
