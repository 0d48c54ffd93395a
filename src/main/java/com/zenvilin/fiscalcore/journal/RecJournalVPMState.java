package com.zenvilin.fiscalcore.journal;

/**
 * Stores an extended set of special cash registers state
 * 
 */
public class RecJournalVPMState extends RecJournalBaseState {

	/**
	 * Keep this ID unchanged so previously saved state still deserializes.
	 */
	private static final long serialVersionUID = 1722314223205316286L;
	public long _token;
	public String _title;
	public String _inn;
	public String _address;
	public String _location;
	public String _fnsNum;
}
