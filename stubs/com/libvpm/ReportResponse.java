/*
 * Stand-in for the VPM native binding (com.libvpm), which is not available here: only the members
 * that VpmReportItem calls, holding the report data they return.
 */
package com.libvpm;

public class ReportResponse {
	private final ReportOperationCollection operations = new ReportOperationCollection();

	public ReportOperationCollection operations() throws VpmLogicError {
		return operations;
	}
}
