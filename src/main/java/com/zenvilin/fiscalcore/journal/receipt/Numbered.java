/*
 * Gives access to a receipt's number.
 */
package com.zenvilin.fiscalcore.journal.receipt;

@SuppressWarnings("WeakerAccess")
public interface Numbered
{
    int getNumber();
}
