/*
 * A record with only the inherited type byte and no fields of its own.
 */
package com.zenvilin.kkm.record;

public class EmptyRecord extends BaseRecord {
    private static final long serialVersionUID = -4434982661499157808L;
}
