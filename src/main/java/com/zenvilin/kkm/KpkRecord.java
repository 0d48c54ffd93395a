/*
 * Pairs a KpkNumber with a KpkValue, laid out in that order by their Offset orders. The getters
 * create an empty part when a field is null, so a blank record prints as 0#000000 and (42, "1234")
 * prints as 42#001234.
 */
package com.zenvilin.kkm;

import com.zenvilin.annotations.Offset;

import java.io.Serializable;

public class KpkRecord implements Serializable {
	private static final long serialVersionUID = 3556246466866272872L;

	@Offset(order = 0)
	public KpkNumber kpkNum;
	@Offset(order = 1)
	public KpkValue kpkVal;

	public KpkRecord() {
	}

	public KpkRecord(int kpkNum, String kpkVal) {		
		this.kpkNum = new KpkNumber(kpkNum);
		this.kpkVal = new KpkValue(kpkVal);		
	}

	public final int getKpkNum() {
		if(this.kpkNum == null){
			this.kpkNum = new KpkNumber();
		}
		return this.kpkNum.getValue();
	}

	public final String getKpkVal() {
		if(this.kpkVal == null){
			this.kpkVal = new KpkValue();
		}
		return this.kpkVal.getText();
	}

	@Override
	public String toString() {
		return String.format("%d#%s", getKpkNum(), getKpkVal());
	}
}
