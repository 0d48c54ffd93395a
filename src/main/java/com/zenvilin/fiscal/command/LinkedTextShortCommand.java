/*
 * Adds 16-character text to a linked command under the VarText code.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.Command;
import com.zenvilin.kkm.ShortString;

@Struct(padding = LinkedTextShortCommand.LENGTH)
public abstract class LinkedTextShortCommand extends LinkedCommand {

	private static final long serialVersionUID = 7725996585260940758L;

	/**
	 * 22 - 3 = 19 becomes the length byte.
	 */
	protected static final int LENGTH = 22;

	@Offset(order = 0)
	public ShortString text;

	/**
	 * cmdLink and dptLink name the earlier command that this text belongs to.
	 */
	protected LinkedTextShortCommand(Command cmdLink, int dptLink, String text) {
		super(com.zenvilin.kkm.Command.VarText, LENGTH, cmdLink, dptLink);
		this.text = new ShortString(text);
	}

	public final ShortString getText() {
		return this.text;
	}
}
