/*
 * Stand-in for the VPM native binding (com.libvpm), which is not available here: only the members
 * that VpmReportItem calls, holding the report data they return.
 */
package com.libvpm;

public class ReportOperation {
	private vpmOperation_t type;
	private long sum;

	public vpmOperation_t type() {
		return type;
	}

	/** The amount in minor currency units. */
	public long sum() {
		return sum;
	}
}
