/*
 * Thrown by StructCodec when a computed field size is larger than the byte width of the integer
 * field type.
 */
package com.zenvilin.annotations;

/**
 * Ошибка несоответствия размера
 */
public class LengthMismatchException extends RuntimeException
{
    private static final long serialVersionUID = -4374638961744202145L;

    public LengthMismatchException(String detailMessage)
    {
        super(detailMessage);
    }
}
