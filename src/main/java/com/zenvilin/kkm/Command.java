/*
 * Lists one-byte command codes and finds a constant by its code through fromCode, which returns
 * null for unknown bytes. The Text variants set the 0x80 bit on a base code, so DocCloseText is
 * 0x19 | 0x80 = 0x99.
 */
package com.zenvilin.kkm;

import java.util.HashMap;

public enum Command {
	Null(0x00),
	Text(0x80),
	Activate(0x01),
	/**
	 * Referring to Text and Activate works because both are declared, and so constructed, before
	 * this constant.
	 */
	ActivateText(Activate.getCode() | Text.getCode()),
	CommSetup(0x02),
	DumpRequest(0x03),
	VarText(0x04),
	GetData(0x05),
	Cancel(0x06),
	GetState(0x07),
	Test(0x08),
	DayClose(0x09),
	ArchiveClose(0x0a),
	
	
	Sell(0x10),
	Buy(0x11),
	SellRefund(0x12),
	BuyRefund(0x13),
	GetEklzNum(0x14),
	GetEklzNumText(0x94),
	Discount(0x16),
	Markup(0x17),
	Storno(0x18),
	DocClose(0x19),
	DocCloseText(DocClose.getCode() | Text.getCode()),
	GetTape(0x20), 
	GetTapeText(GetTape.getCode() | Text.getCode()),
	GetDoc(0x21),
	GetDocText(GetDoc.getCode() | Text.getCode()),
	GetReport(0x22),
	GetReportText(GetReport.getCode() | Text.getCode()),
	ShiftTotals(0x23),
	ShiftTotalsText(ShiftTotals.getCode() | Text.getCode()),
	ActivateStatus(0x24),
	ActivateStatusText(ActivateStatus.getCode() | Text.getCode()),
	
	DebugInitialize(0x26),
	GetFwVersion(0x2A),
	DebugReturnErr(0x2B),
	
	Cmd39H(0x39);
	
	private static HashMap<Byte, Command> lookup;
	
	private static synchronized HashMap<Byte, Command> getLookup(){
		if(lookup == null){
			lookup = new HashMap<Byte, Command>();
		}
		return lookup;
	}
	
	Command(int value){
		// Codes of 0x80 and above become negative bytes, and the map is keyed by that byte, so
		// fromCode needs the same signed value; getCode sign-extends too, giving -103 for
		// DocCloseText.
		code = (byte)value;
		getLookup().put(code, this);
	}
	
	public int getCode(){
		return code;
	}
	
	public static Command fromCode(byte value){
		return getLookup().get(value);
	}
	
	byte code;
}
