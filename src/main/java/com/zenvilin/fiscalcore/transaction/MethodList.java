package com.zenvilin.fiscalcore.transaction;

import java.util.ArrayList;

/**
 * The methods of a transaction, in the order they run.
 */
public class MethodList extends ArrayList<AtomMethod> {

	private static final long serialVersionUID = 4139271866357914112L;

	/**
	 * @return the number of methods in the list
	 */
	public int Add(Class<?> type, String name, Object[] params) throws NoSuchMethodException {
		add(new AtomMethod(type, name, params));
		return size();
	}
}
