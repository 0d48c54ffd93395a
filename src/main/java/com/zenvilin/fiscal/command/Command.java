/*
 * Root of every device request: a three-byte header of start byte, length and command code,
 * followed by subclass fields. It also holds static state shared by all commands, namely the
 * string-length protocol and a timeout, which later choices of reply class read. A reply goes
 * through responseClassFor to pick a parser, then through checkResponse to reject error codes.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.kkm.ControlChar;
import com.zenvilin.kkm.DeviceException;
import com.zenvilin.kkm.LengthCode;
import com.zenvilin.kkm.OperationType;
import com.zenvilin.kkm.record.LongTextRecord;
import com.zenvilin.kkm.record.TextRecord;
import com.zenvilin.response.LongStringResponse;
import com.zenvilin.response.OkResponse;
import com.zenvilin.response.Response;
import com.zenvilin.response.StringResponse;

import java.io.Serializable;

public abstract class Command implements Serializable {

	private static final long serialVersionUID = 7282536795014630972L;

	@Offset(order = 0)
	public byte stx;

	@Offset(order = 1)
	public byte length;

	@Offset(order = 2)
	public byte cmd;

	/**
	 * Shared by all instances and starts at LengthCode._40. Building a KkmInfoCommand with its
	 * full constructor changes it, and that changes the reply class of later text commands.
	 */
	private static LengthCode protocol = LengthCode._40;

	public static LengthCode getProtocol() {

		return protocol;
	}

	public static void setProtocol(LengthCode value) {
		protocol = value;
	}

	/**
	 * Shared default that timeoutValue returns; it starts at 0.
	 */
	private static int timeout = 0;

	public static int getTimeout() {
		return timeout;
	}

	public static void setTimeout(int value) {
		timeout = value;
	}

	protected Command(com.zenvilin.kkm.Command cmd, int length) {
		this.stx = (byte) ControlChar.STX.getCode();
		// the length byte excludes the three header bytes
		this.length = (byte) (length - 3);
		this.cmd = (byte) cmd.getCode();
	}

	/**
	 * Tests the command code against the Text code as a bit flag. Any code with that bit set
	 * counts as a text command.
	 */
	public final boolean isText() {
		if ((this.getCmd().getCode() & com.zenvilin.kkm.Command.Text.getCode()) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public final com.zenvilin.kkm.Command getCmd() {
		return com.zenvilin.kkm.Command.fromCode(this.cmd);
	}

	/**
	 * Not final, so a subclass can give its own timeout instead of the shared one.
	 */
	public int timeoutValue() {

		return getTimeout();
	}

	/**
	 * _16 maps to StringResponse and _40 to LongStringResponse; any other value trips the
	 * assertion when assertions are enabled.
	 */
	protected static Class<?> protocolResponseClass() {

		switch (getProtocol()) {
		case _16:
			return StringResponse.class;
		case _40:
			return LongStringResponse.class;
		default:
			assert false;
			return null;
		}
	}

	protected static Class<?> protocolRequestClass() {
		switch (getProtocol()) {
		case _16:
			return TextRecord.class;
		case _40:
			return LongTextRecord.class;
		default:
			assert false;
			return null;
		}
	}

	/**
	 * Default for commands that do not override it: text commands read a protocol string response,
	 * others a protocol text record.
	 */
	public Class<?> responseClass() {
		return this.isText() ? protocolResponseClass() : protocolRequestClass();
	}

	/**
	 * A reply whose second byte, the length position in this header layout, equals 1 is parsed as
	 * a plain OK. Any other reply uses responseClass.
	 */
	public Class<?> responseClassFor(byte[] output) {

		if (output[1] == 1) {
			return OkResponse.class;
		} else {
			return responseClass();
		}
	}

	/**
	 * Ok and NoData both pass. Any other code throws DeviceException carrying that code.
	 */
	public void checkResponse(Response resp) {

		switch (resp.getResponseCode()) {
		case Ok:
		case NoData:
			return;
		default:
			throw new DeviceException(resp.getResponseCode());
		}
	}

	/**
	 * Maps the four sale and purchase operation types to their command codes. Any other type
	 * throws IllegalArgumentException.
	 */
	public static com.zenvilin.kkm.Command commandForDocType(
			OperationType docType) {
		switch (docType) {
		case Buy:
			return com.zenvilin.kkm.Command.Buy;
		case BuyRefund:
			return com.zenvilin.kkm.Command.BuyRefund;
		case Sell:
			return com.zenvilin.kkm.Command.Sell;
		case SellRefund:
			return com.zenvilin.kkm.Command.SellRefund;
		default:
			throw new IllegalArgumentException("docType");
		}
	}
}
