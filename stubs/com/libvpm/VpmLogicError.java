/*
 * Stand-in for the VPM native binding (com.libvpm), which is not available here: only the members
 * that VpmReportItem calls, holding the report data they return.
 */
package com.libvpm;

public class VpmLogicError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public VpmLogicError(String message) {
		super(message);
	}
}
