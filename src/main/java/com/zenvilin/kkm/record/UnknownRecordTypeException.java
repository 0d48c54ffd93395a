/*
 * Thrown by RecordType.fromCode for a code that has no constant; it is unchecked, as a subclass of
 * IllegalArgumentException.
 */
package com.zenvilin.kkm.record;

public class UnknownRecordTypeException extends IllegalArgumentException {
    private static final long serialVersionUID = -4568063795133573819L;

}
