package com.zenvilin.fiscalcore.transport;

import java.io.IOException;

/**
 * The Interface I2cBus.
 */
public interface I2cBus {

    /**
     * Gets the address.
     *
     * @return the address
     */
    int getAddress();

    /**
     * Sets the address.
     *
     * @param addr the new address
     */
    void setAddress(int addr);

    /**
     * Writes the write buffer and reads the answer into the read buffer.
     *
     * @param writeBuffer the write buffer
     * @param readBuffer the read buffer
     * @param startReadOffset the start read offset
     * @throws IOException Signals that an I/O exception has occurred.
     */
    void transfer(byte[] writeBuffer, byte[] readBuffer, int startReadOffset) throws IOException;
}
