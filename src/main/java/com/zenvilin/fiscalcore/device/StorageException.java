/*
 * Device exception of the storage kind, using the error enum's position as the numeric code.
 */
package com.zenvilin.fiscalcore.device;

public class StorageException
        extends DeviceException
{
    private static final long serialVersionUID = 8125478019199133395L;

    public enum StorageErrorCode{
        Inner,
        Unrecognized,
        Timeout
    }

    public StorageException(
            StorageErrorCode error, String message)
    {
        // Codes follow declaration order, Inner 0, Unrecognized 1, Timeout 2, so reordering the
        // constants changes them.
        super( DeviceType.Storage, error.ordinal(), message);
    }

    public StorageException( StorageErrorCode error, String message, Throwable innerException)
    {
        super( DeviceType.Storage, error.ordinal(), message, innerException);
    }
}
