/*
 * Stand-in for the VPM native binding (com.libvpm), which is not available here: only the members
 * that VpmReportItem calls, holding the report data they return.
 */
package com.libvpm;

import java.util.ArrayList;

public class ReportOperationCollection {
	private final ArrayList<ReportOperation> items = new ArrayList<>();

	public int size() {
		return items.size();
	}

	public ReportOperation get(int index) throws VpmLogicError {
		return items.get(index);
	}
}
