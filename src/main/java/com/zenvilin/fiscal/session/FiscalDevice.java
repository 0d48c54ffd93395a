/*
 * Emulates a fiscal device behind the Transport interface and keeps all of its state in a
 * FiscalSession that is serialized to a file. isOpen must run before transmit. It either creates
 * the file with a fresh session for this device's number or loads the stored one, then reports
 * whether the stored number matches. transmit builds an empty response of the class the command
 * names, and the command's case then changes session flags, amounts, counters and documents and
 * fills or replaces that response. Cases that mark the state for saving have the whole session
 * written back to the file before the response is returned.
 */
package com.zenvilin.fiscal.session;

import com.zenvilin.kkm.Amount;
import com.zenvilin.kkm.DeviceException;
import com.zenvilin.kkm.EklzNumber;
import com.zenvilin.kkm.LengthCode;
import com.zenvilin.kkm.LongString;
import com.zenvilin.kkm.OperationType;
import com.zenvilin.kkm.ResponseCode;
import com.zenvilin.kkm.ShortString;
import com.zenvilin.kkm.StatusFlags;
import com.zenvilin.kkm.StatusFlags.StatusFlag;
import com.zenvilin.fiscal.command.AmountCommand;
import com.zenvilin.fiscal.command.AmountStornoCommand;
import com.zenvilin.fiscal.command.Command;
import com.zenvilin.fiscal.command.DepartmentTotalsRequest;
import com.zenvilin.fiscal.command.ItemStornoCommand;
import com.zenvilin.fiscal.command.KkmInfoCommand;
import com.zenvilin.fiscal.command.StateRequest;
import com.zenvilin.fiscal.command.StornoCommand;
import com.zenvilin.protocol.core.DeviceBase;
import com.zenvilin.protocol.core.Transport;
import com.zenvilin.kkm.record.ActivationRecord;
import com.zenvilin.kkm.record.BaseRecord;
import com.zenvilin.kkm.record.KkmHeaderRecord;
import com.zenvilin.kkm.record.KpkRecord;
import com.zenvilin.kkm.record.LongTextRecord;
import com.zenvilin.kkm.record.TextRecord;
import com.zenvilin.response.EklzNumResponse;
import com.zenvilin.response.LongStringResponse;
import com.zenvilin.response.OkResponse;
import com.zenvilin.response.ReceiptRefResponse;
import com.zenvilin.response.Response;
import com.zenvilin.response.StringResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;

public class FiscalDevice extends DeviceBase implements Transport {

	/**
	 * Null until isOpen creates or loads it, so isOpen must be called before any other method that
	 * uses the session.
	 */
	private FiscalSession session;
	private final File stateFile;
	private String deviceName;
	/**
	 * Second argument of every KpkRecord built by nextKpkNumber; only the counter part changes
	 * between records.
	 */
	private final String defaultNumber = "010101";
	/**
	 * The number this device is bound to: a new session is created for it, and isOpen accepts a
	 * stored session only when its journal name has the same number.
	 */
	private final EklzNumber eklz;
	
	/**
	 * Создает экземпляр эмулируемого устройства
	 * @param eklzNum	ЭКЛЗ на чьих данных работает данный экземпляр
	 * @param path		Путь к файлу содержащиму состояние сессий
	 */
	public FiscalDevice(String eklzNum, String path) {
		super();
		this.eklz = new EklzNumber(eklzNum);
		this.stateFile = new File(path);
	}
	
	@Override
	public String getName() {
		return deviceName;
	}

	@Override
	public void setName(String name) {
		deviceName = name;
	}
	
	/**
	 * Sets the flag's code bits with OR or clears them with AND NOT in the journal's status flags,
	 * leaving all other bits unchanged.
	 */
	private void setFlag(boolean set, StatusFlags.StatusFlag flag) {
		if (set) this.session.getJournal().statusFlags.flags |= flag.getCode();
		else this.session.getJournal().statusFlags.flags &= ~flag.getCode();
	}

	private BaseRecord createLine(String str) {
		// Picks the record type from the string length chosen at activation: long text for _40,
		// short text for _16, and null for any other code.
		switch (session.getActivate().getStringLength()) {
			case _40:
				return new LongTextRecord(str);
			case _16:
				return new TextRecord(str);
		default:
			break;
		}
		return null;
	}
	
	private Response setResponseText(String str, Response resp) {
		// Casts the response according to the activation string length, so the response instance
		// must be of the matching class; for any other code it is returned unchanged.
		switch (session.getActivate().getStringLength()) {
			case _40:
				LongStringResponse longResp = (LongStringResponse)resp;
				longResp.setText(str);
			break;
			case _16:
				StringResponse shortResp = (StringResponse)resp;
				shortResp.setValue(str);
			break;
		default:
			break;
		}
		return resp;
	}
	
	private Response attachKpkNumber(Command req, Response resp) {
		// Consumes the next value of the journal counter; text commands get it as a string, and
		// the others get it as a receipt reference.
		com.zenvilin.kkm.KpkRecord kpk = nextKpkNumber();
		if (req.isText()) {
			resp = this.setResponseText(kpk.toString(), resp);
		}
		else {
			ReceiptRefResponse kpkResp = (ReceiptRefResponse)resp;
			kpkResp.receiptNumber = kpk;
		}
		return resp;
	}
	
	private Response handleReportRequest(Command req, Response resp) {
		// The first report call stores the request and starts its iteration. Later calls keep
		// following the stored request, whatever command they carry, until the data runs out.
		if (!session.getJournal().getStatusFlags().contains(StatusFlag.Report)) {
			setFlag(true, StatusFlag.Report);
			this.session.setRequest(req);
		}
		switch (this.session.getRequest().getCmd()) {
			case GetDoc:
			case GetDocText:
			case ActivateStatus:
			case ActivateStatusText:
				// Returns the first document's records one per call. Once the iterator is spent,
				// control falls through to default, which clears Report and answers NoData, so the
				// next call starts again from the first record. A stored GetData or GetReport
				// request always goes to default.
				if (this.session.getDocIterator().hasNext()) {
					resp = this.session.getDocIterator().next();
					break;
				}
			default:
				setFlag(false, StatusFlag.Report);
				resp = new OkResponse(ResponseCode.NoData);
			break;
		}
		return resp;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Response transmit(Command req, int timeout) {
		boolean saveState = false;
		Response resp = null;
		try {
			// Первый вызов, выделяет память под ответ.
			final Class<? extends Response> respClass = (Class<? extends Response>) req.responseClass();
			try {
				Constructor<? extends Response> ctor = (Constructor<? extends Response>) respClass.getConstructor();
				resp = ctor.newInstance();
			} catch (SecurityException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (InstantiationException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			
			switch (req.getCmd()) {
				case Activate:
				case ActivateText:
					setFlag(true, StatusFlag.Active);
					setFlag(true, StatusFlag.Aopen);
					KkmInfoCommand activate = (KkmInfoCommand)req;
					session.setActivate(activate);
					session.setDate(activate.dateTime);
					LengthCode strLength = LengthCode.fromCode(activate.stringLength);
					// An unknown length code answers BadData through the catch below; the flags
					// and activation already set stay in memory but are not saved for this call.
					if (strLength == null) throw new DeviceException(ResponseCode.BadData);
					// Two counter values are used here: with itemCount at 0, the response carries
					// 1 and the document's final KpkRecord carries 2.
					resp = attachKpkNumber(req, resp);
					FiscalSession.Document doc = session.new Document();
					// The activation document holds four records in this order: device type line,
					// header, activation data and KpkRecord; GetDoc returns them in the same
					// order.
					doc.getResponses().add(this.createLine(activate.getKkmType()));
					doc.getResponses().add(new KkmHeaderRecord(activate.kkmNumber, session.getJournal().name, activate.innNumber));
					doc.getResponses().add(new ActivationRecord(activate.dateTime, activate.regNumber, activate.zNumber));
					doc.getResponses().add(new KpkRecord(nextKpkNumber()));
					this.session.getDocuments().add(doc);
					saveState = true;
				break;
				case GetData:
				case GetDoc:
				case GetDocText:
				case GetReport:
				case GetReportText:
				case ActivateStatus:
				case ActivateStatusText:
					resp = this.handleReportRequest(req, resp);
				break;
				case Cancel:
					// Drops the open document without adding its amount to the day totals;
					// clearing Report makes the next report request start over.
					setFlag(false, StatusFlag.Report);
					setFlag(false, StatusFlag.Dopen);
					setFlag(false, StatusFlag.DocType);
					session.getJournal().amount = new Amount(BigDecimal.ZERO);
					session.setRequest(req);
					saveState = true;
				break;
				case GetState:
					StateRequest getState = (StateRequest)req;
					switch (getState.getState()) {
						case DocState:
							// Returns the session's own journal and totals objects instead of the
							// blank response.
							resp = session.getJournal();
						break;
						case DayState:
							resp = session.getReceipt();
						break;
					default:
						break;
					}
				break;
				case DayClose:
					// Uses up one counter value without returning it, then starts the next shift's
					// totals.
					nextKpkNumber();
					session.closeDay();
					saveState = true;
				break;
				case ArchiveClose:
					setFlag(false, StatusFlag.Aopen);
					saveState = true;
				break;
				case Sell:
				case Buy:
				case SellRefund:
				case BuyRefund:
					DepartmentTotalsRequest item = (DepartmentTotalsRequest)req;
					// The first item opens the document under its operation type. DocClose adds the
					// amount to the day totals and resets it to zero.
					if (!session.getJournal().getStatusFlags().contains(StatusFlag.Dopen)) {
						// OperationType must have a constant named exactly like the command. Only
						// the first item ORs its type in, so the document keeps that type even if
						// later items carry another command.
						session.getJournal().statusFlags.flags |= StatusFlag.Dopen.getCode() | OperationType.valueOf(req.getCmd().name()).getCode();
					}
					addAmount(item.getTotal());
					saveState = true;
				break;
				case Discount:
					// Example: a Sell of 100 followed by a Discount of 10 leaves the amount at 90.
					addAmount(((AmountCommand)req).getAmount().negate());
					saveState = true;
				break;
				case Markup:
					addAmount(((AmountCommand)req).getAmount());
					saveState = true;
				break;
				case Storno:
					StornoCommand storno = (StornoCommand)req;
					// A discount storno gives the amount back; item and markup stornos take it off.
					BigDecimal back = storno instanceof ItemStornoCommand ? ((ItemStornoCommand)storno).getAmount() : ((AmountStornoCommand)storno).getAmount();
					addAmount(storno.getStornoCmd() == com.zenvilin.kkm.Command.Discount ? back : back.negate());
					saveState = true;
				break;
				case GetEklzNum:
				case GetEklzNumText:
					// The journal name is the number isOpen compares; text requests get it as a
					// short or long string, depending on the activation length.
					EklzNumber eklzNum = session.getJournal().name;
					if (req.isText()) {
						if (session.getActivate().getStringLength() == LengthCode._16) {
							StringResponse activateResp = (StringResponse)resp;
							activateResp.value = new ShortString(eklzNum.getNumber());
						}
						if (session.getActivate().getStringLength() == LengthCode._40) {
							LongStringResponse activateResp = (LongStringResponse)resp;
							activateResp.text = new LongString(eklzNum.getNumber());
						}
					}
					else {
						EklzNumResponse eklzNumResp = (EklzNumResponse)resp; 
						eklzNumResp.eklzNum = eklzNum;
					}
				break;
				case DocClose:
				case DocCloseText:
					// Continuing the example, 90 goes to the day total for the document's type,
					// the amount returns to 0 and the response gets the next counter value.
					session.addTotal(session.getJournal().getEntryType(), session.getJournal().getAmount());
					setFlag(false, StatusFlag.Dopen);
					setFlag(false, StatusFlag.DocType);
					session.getJournal().amount = new Amount(BigDecimal.ZERO);
					resp = this.attachKpkNumber(req, resp);
					saveState = true;
				break;
				case DebugInitialize:
					// Replaces the whole session, dropping documents, totals, counter and
					// activation; only the device number is kept.
					session = new FiscalSession(this.eklz);
					saveState = true;
				break;
			default:
				break;
			}
		}
		catch (DeviceException e) {
			// A command that fails with a device error answers with that error's code.
			resp = new OkResponse(e.getResponseCode());
		}
		// The file is written only after the command has finished, and an IOException while
		// writing becomes an unchecked exception.
		if (saveState) saveSession();
		return resp;
	}

	private void addAmount(BigDecimal value) {
		// The Amount is replaced rather than changed, so the new one is built from the current
		// value plus the change.
		session.getJournal().amount = new Amount(session.getJournal().getAmount().add(value));
	}

	private com.zenvilin.kkm.KpkRecord nextKpkNumber() {
		// The counter is incremented first, so the returned record carries the new value.
		session.getJournal().itemCount.setValue(session.getJournal().itemCount.getValue() + 1);
		return new com.zenvilin.kkm.KpkRecord(session.getJournal().itemCount.getValue(), this.defaultNumber);
	}

	private final void saveSession() {
		ObjectOutputStream oos = null;
		try {
			// Overwrites the state file with the whole serialized session; closing the object
			// stream also closes this file stream.
			FileOutputStream fos = new FileOutputStream(stateFile);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(session);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		finally {
			try {
				if (oos != null) oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadSession() {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(stateFile);
			ois = new ObjectInputStream(fis);
			// Replaces the in-memory session, so anything not yet saved is lost; the transient
			// iterator comes back null.
			session = (FiscalSession) ois.readObject();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		finally {
			try {
				// If the object stream was never built, the file stream is closed directly.
				if (ois != null) ois.close();
				else if (fis != null) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isOpen() {
		// Every call reloads from the file and drops any unsaved changes held in memory.
		if (!stateFile.exists()) {
			try {
				stateFile.createNewFile();
				session = new FiscalSession(eklz);
				saveSession();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		else {
			loadSession();
		}
		// A file written for another device number still loads, but the device then reports itself
		// as not open.
		if (session.getJournal().name.getNumber().equals(this.eklz.getNumber())) return true;
		return false;
	}
	
}
