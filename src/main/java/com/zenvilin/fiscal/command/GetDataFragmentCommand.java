/*
 * Pulls one record fragment and picks the parser class by reading the fragment type from the reply
 * itself. A reply first goes through responseClassFor: status-only replies become OkResponse.
 * Otherwise the bytes are parsed as an EmptyRecord just to read the record type, which
 * fragmentClass maps to a concrete record class. Text fragments follow the shared protocol, so
 * their parser depends on which activation command was built last.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Struct;
import com.zenvilin.annotations.StructCodec;
import com.zenvilin.kkm.record.ActivationRecord;
import com.zenvilin.kkm.record.AmountRecord;
import com.zenvilin.kkm.record.CounterRecord;
import com.zenvilin.kkm.record.DocHeaderRecord;
import com.zenvilin.kkm.record.DocTypeRecord;
import com.zenvilin.kkm.record.EmptyRecord;
import com.zenvilin.kkm.record.ExtendedRecord;
import com.zenvilin.kkm.record.KkmHeaderRecord;
import com.zenvilin.kkm.record.KpkRecord;
import com.zenvilin.kkm.record.PaymentRecord;
import com.zenvilin.kkm.record.RecordType;
import com.zenvilin.kkm.record.ReportTotalsRecord;
import com.zenvilin.kkm.record.TaxAmountRecord;
import com.zenvilin.kkm.record.TaxRecord;
import com.zenvilin.kkm.record.TotalsRecord;
import com.zenvilin.response.OkResponse;

@Struct(padding = GetDataFragmentCommand.LENGTH)
public class GetDataFragmentCommand extends GetDataCommand {

	private static final long serialVersionUID = -7609100984241024327L;

	/**
	 * Maps each record type to its parser class. Text uses the protocol record class, and any
	 * other code trips the assertion when assertions are enabled or otherwise returns null.
	 */
	protected static Class<?> fragmentClass(RecordType fragmentCode) {
		Class<?> type = null;
		switch (fragmentCode) {
		case Activization:
			type = ActivationRecord.class;
			break;
		case AdjDsc:
			type = TaxRecord.class;
			break;
		case AdjMrk:
			type = TaxAmountRecord.class;
			break;
		case DayClose:
			type = TotalsRecord.class;
			break;
		case DayCloseTotal:
			type = CounterRecord.class;
			break;
		case DayHeader:
			type = DocHeaderRecord.class;
			break;
		case DocHeader:
			type = DocTypeRecord.class;
			break;
		case DocTotal:
			type = AmountRecord.class;
			break;
		case Dpt:
			type = PaymentRecord.class;
			break;
		case DptTotal:
			type = ReportTotalsRecord.class;
			break;
		case Kpk:
			type = KpkRecord.class;
			break;
		case KkmHeader:
			type = KkmHeaderRecord.class;
			break;
		case Text:
			type = protocolRequestClass();
			break;
		default:
			assert false;
			break;
		}
		return type;
	}

	public GetDataFragmentCommand() {
		super();
	}

	@Override
	public Class<?> responseClassFor(byte[] output) {

		if (output[1] == 1) {
			return OkResponse.class;
		}

		// This overwrites a byte in the caller's array, so any later parse of the same bytes also
		// sees DayCloseTotal.
		if (CounterRecord.isDayCloseOutput(output)) {
			// day close counters are parsed with the DayCloseTotal fragment code
			output[3] = (byte) RecordType.DayCloseTotal
					.getCode();
		}

		// Parses only the common record prefix to learn the type; the full record is parsed later
		// with the class returned here.
		EmptyRecord emptyRecord = (EmptyRecord) StructCodec.fromBytes(EmptyRecord.class,
				output);
		return fragmentClass(emptyRecord.getType());
	}

	/**
	 * Used only when the reply class is chosen without the reply bytes.
	 */
	@Override
	public Class<?> responseClass() {
		return ExtendedRecord.class;
	}

}
