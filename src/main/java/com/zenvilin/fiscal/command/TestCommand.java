/*
 * Runs a device self-test chosen by a one-byte test code and expects a plain OK.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.response.OkResponse;

import java.util.HashMap;

@Struct(padding = TestCommand.LENGTH)
public class TestCommand extends Command {

	private static final long serialVersionUID = 3699095668303825750L;

	protected static final int LENGTH = 5;

	public enum TestCode {

		TestArchive(1);

		private int code;

		/**
		 * The map is created lazily because enum constructors run before static field
		 * initializers. With an initializer, the field would be reset after the constants were
		 * built and registered.
		 */
		private static synchronized HashMap<Integer, TestCode> getLookup() {
			if (lookup == null) {
				lookup = new HashMap<Integer, TestCode>();
			}
			return lookup;
		}

		private static HashMap<Integer, TestCode> lookup;

		TestCode(int value) {
			this.code = value;
			TestCommand.TestCode.getLookup().put(value, this);
		}

		public int getCode() {
			return code;
		}

		/**
		 * Returns null for any code not registered.
		 */
		public static TestCode fromCode(int value) {
			return TestCommand.TestCode.getLookup().get(value);
		}
	}

	@Offset(order = 0)
	public byte code;

	public TestCommand(TestCode testCode) {
		super(com.zenvilin.kkm.Command.Test, LENGTH);
		this.code = (byte) testCode.getCode();
	}

	public final byte getCode() {
		return code;
	}

	@Override
	public Class<?> responseClass() {
		return OkResponse.class;
	}

}
