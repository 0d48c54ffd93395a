/*
 * A pair of byte streams to the device; SerialCommand opens it before each exchange and closes it
 * afterwards.
 */
package com.zenvilin.fiscalcore.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SerialConnection {
    void open() throws SecurityException, IOException;

    InputStream getInput();

    OutputStream getOutput();

    void close();
}
