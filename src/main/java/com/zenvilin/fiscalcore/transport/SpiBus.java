package com.zenvilin.fiscalcore.transport;

import java.io.IOException;

/**
 * The Interface SpiBus.
 */
public interface SpiBus {

    /**
     * SpiDevice joins all arrays in argument order and sends them as one write. At least one array
     * is required.
     */
    void write(byte[]... writeBuffer) throws IOException;

    /**
     * Read.
     *
     * @param writeBuffer the write buffer
     * @param numberOfBytesToRead the number of bytes to read
     * @param startReadOffset the start read offset
     * @return the byte[]
     * @throws IOException Signals that an I/O exception has occurred.
     */
    byte[] read(byte[] writeBuffer, int numberOfBytesToRead, int startReadOffset) throws IOException;

    int transfer(byte[] writeBuffer, byte[] readBuffer, int startReadOffset) throws IOException;
}
