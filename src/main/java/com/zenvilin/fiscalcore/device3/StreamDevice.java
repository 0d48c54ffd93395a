/*
 * Adapts a SerialConnection to the PrinterChannel interface by passing each read and write
 * straight to the connection's input and output streams. open opens the connection and rethrows
 * any failure: a SecurityException as it is, an IOException wrapped in RuntimeException. close
 * shuts the input and then the output stream and only prints an IOException. isOpen always reports
 * true, and getName returns whatever setName last stored, or null before any call.
 */
package com.zenvilin.fiscalcore.device3;

import com.zenvilin.fiscalcore.transport.SerialConnection;

import java.io.IOException;

public class StreamDevice implements PrinterChannel
{
    SerialConnection transmitter;

    private String name;

    @Override
    public final void open()
    {
        // An open failure is thrown on, so the printer's check fails with that error.
        try
        {
            transmitter.open();
        }
        catch ( SecurityException e ) { e.printStackTrace(); throw e; }
        catch ( IOException e ) { e.printStackTrace(); throw new RuntimeException(e); }
    }

    /**
     * Only stores the connection; nothing is opened until open is called.
     */
    public StreamDevice(SerialConnection transmitter) throws SecurityException, IOException {
        this.transmitter = transmitter;
    }

    @Override
    public final byte readByte() throws IOException
    {
        // A read of -1 at end of stream is cast to the byte -1, the same value as a received 0xFF
        // byte.
        return (byte)transmitter.getInput().read();
    }

    @Override
    public final void writeByte(byte value) throws IOException
    {
        transmitter.getOutput().write(value);
    }

    @Override
    public final void writeBytes(byte[] data) throws IOException
    {
        transmitter.getOutput().write(data);
    }

    /**
     * Waits until the whole array is filled or the stream ends, as data may arrive in chunks.
     */
    @Override
    public final void readBytes(byte[] data) throws IOException
    {
        transmitter.getInput().readNBytes(data, 0, data.length);
    }

    @Override
    public void close() {

        try {
            transmitter.getInput().close();
            transmitter.getOutput().close();

        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isOpen() {
        return true;
    }
}
