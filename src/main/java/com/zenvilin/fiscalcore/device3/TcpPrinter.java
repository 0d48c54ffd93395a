/*
 * Sends spooled print jobs to a network printer over TCP, using a new connection for each job.
 * printJob resolves the host, connects with the configured timeout, writes each command in list
 * order and clears the list only after all of them were sent. A failed connect or write therefore
 * leaves the list untouched. Errors are logged and swallowed. Nothing is read back, so readByte
 * returns 0 and readBytes does nothing.
 */
package com.zenvilin.fiscalcore.device3;

import com.zenvilin.util.log.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public class TcpPrinter extends SpoolingPrinter {

    private static final String TAG = "PrinterTCP";

    private String host;
    private int port;
    private int timeout;

    @Override
    public boolean isOpen() throws Exception { return true; }

    public TcpPrinter(String ip, int port, int timeout) {
        this.host = ip;
        this.port = port;
        this.timeout = timeout;
    }

    @Override
    public byte readByte() throws IOException { return 0x00; }

    @Override
    public void readBytes(byte[] data) throws IOException { }

    @Override
    protected void printJob(List<byte[]> printCommands) {
        try (Socket sock = new Socket()) {
            InetSocketAddress sa = new InetSocketAddress(InetAddress.getByName(host), port);
            // Socket.connect takes the timeout in milliseconds, and a value of 0 waits without
            // limit.
            sock.connect(sa, timeout);

            if (sock.isConnected()) {
                for (byte[] cmd : printCommands) {
                    sock.getOutputStream().write(cmd);
                }
                printCommands.clear();
            }

            if (!sock.isInputShutdown() && !sock.isClosed()) {
                sock.shutdownInput();
            }

            if (!sock.isOutputShutdown() && !sock.isClosed()) {
                sock.shutdownOutput();
            }

            if (!sock.isClosed()) {
                sock.close();
            }


        } catch (Exception e) {
            Log.warn(TAG, e);
            e.printStackTrace();
        }
    }
}
