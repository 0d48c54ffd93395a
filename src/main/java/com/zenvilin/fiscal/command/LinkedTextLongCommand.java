/*
 * Adds 40-character text to a linked command under the VarText code.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.Command;
import com.zenvilin.kkm.LongString;

@Struct(padding = LinkedTextLongCommand.LENGTH)
public abstract class LinkedTextLongCommand extends LinkedCommand {

	private static final long serialVersionUID = -2355990142044032375L;

	/**
	 * 46 - 3 = 43 becomes the length byte.
	 */
	protected static final int LENGTH = 46;

	@Offset(order = 0)
	public LongString text;

	/**
	 * cmdLink and dptLink name the earlier command that this text belongs to.
	 */
	protected LinkedTextLongCommand(Command cmdLink, int dptLink, String text) {
		super(com.zenvilin.kkm.Command.VarText, LENGTH, cmdLink, dptLink);
		this.text = new LongString(text);
	}

	public final LongString getText() {
		return this.text;
	}

}
