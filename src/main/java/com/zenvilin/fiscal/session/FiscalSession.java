package com.zenvilin.fiscal.session;

import com.zenvilin.kkm.BcdAmount6;
import com.zenvilin.kkm.BcdDateTime;
import com.zenvilin.kkm.EklzNumber;
import com.zenvilin.kkm.OperationType;
import com.zenvilin.fiscal.command.Command;
import com.zenvilin.fiscal.command.KkmInfoCommand;
import com.zenvilin.response.Response;
import com.zenvilin.response.StateResponse;
import com.zenvilin.response.TotalsResponse;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Сессия смены для имитатора
 */
public class FiscalSession implements Serializable {
	private static final long serialVersionUID = 4168979292274308709L;

	/**
	 * Inner, non-static class, so instances are made with session.new Document() and serializing
	 * one also writes the enclosing session. Its responses are handed out in order by a report
	 * request.
	 */
	public class Document implements Serializable {
		private static final long serialVersionUID = 7329724728235600156L;

		private ArrayList<Response> responses;

		public Document() {
			responses = new ArrayList<>();
		}

		public ArrayList<Response> getResponses() {
			return responses;
		}
	}

	private ArrayList<Document> documents; // Список документов

	private TotalsResponse receipt; // Данные расчета с дневными итогами

	private StateResponse journal; // Данные о состоянии с итогами по чекам за смену

	private KkmInfoCommand activate; // Постоянные настройки

	/**
	 * Transient, so it is not written with the session and is null after loading until setRequest
	 * assigns it again.
	 */
	private transient Iterator<Response> docIterator;

	private Command request;

	/**
	 * Конструирует сессию смены для указанного ЭКЛЗ
	 * 
	 * @param eklzNum
	 *            ЭКЛЗ
	 */
	public FiscalSession(EklzNumber eklzNum) {
		this.receipt = new TotalsResponse();
		this.journal = new StateResponse();
		this.journal.name = eklzNum;
		this.documents = new ArrayList<>();
	}

	public TotalsResponse getReceipt() {
		return receipt;
	}

	/**
	 * Adds a closed document to the day totals, which hold sell, buy, sell refund and buy refund in
	 * this order.
	 */
	public void addTotal(OperationType type, BigDecimal total) {
		switch (type) {
			case Sell:
				receipt.salesTotal = new BcdAmount6(receipt.getSalesTotal().add(total));
			break;
			case Buy:
				receipt.refundTotal = new BcdAmount6(receipt.getRefundTotal().add(total));
			break;
			case SellRefund:
				receipt.discountTotal = new BcdAmount6(receipt.getDiscountTotal().add(total));
			break;
			case BuyRefund:
				receipt.voidTotal = new BcdAmount6(receipt.getVoidTotal().add(total));
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the shift: the day totals start again from zero under the next shift number.
	 */
	public void closeDay() {
		short shiftNum = receipt.shiftNum;
		receipt = new TotalsResponse();
		receipt.shiftNum = (short)(shiftNum + 1);
	}

	public StateResponse getJournal() {
		return journal;
	}

	public void setDate(BcdDateTime date) {
		this.journal.date = date;
	}

	public void setActivate(KkmInfoCommand activate) {
		this.activate = activate;
	}

	public KkmInfoCommand getActivate() {
		return activate;
	}

	public ArrayList<Document> getDocuments() {
		return documents;
	}
	
	/**
	 * For document and activation-status requests, when at least one document exists, restarts the
	 * iterator at the first document's records. Other commands keep the current iterator. Only the
	 * first document is ever replayed.
	 */
	public void setRequest(Command request) {
		if (this.documents.size() != 0) {
			switch (request.getCmd()) {
				case GetDoc:
				case GetDocText:
				case ActivateStatus:
				case ActivateStatusText:
					docIterator = this.documents.get(0).responses.iterator();
					break;
			default:
				break;
			}
		}
		this.request = request;
	}
	
	public Command getRequest() {
		return this.request;
	}
	
	public Iterator<Response> getDocIterator() {
		return this.docIterator;
	}

}
