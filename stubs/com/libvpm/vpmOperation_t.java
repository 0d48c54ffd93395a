/*
 * Stand-in for the VPM native binding (com.libvpm), which is not available here: only the members
 * that VpmReportItem calls, holding the report data they return.
 */
package com.libvpm;

public enum vpmOperation_t {
	VPM_OPERATION_SELL,
	VPM_OPERATION_SELL_RETURN,
	VPM_OPERATION_BUY,
	VPM_OPERATION_BUY_RETURN
}
