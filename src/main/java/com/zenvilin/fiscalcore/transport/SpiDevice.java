/*
 * Drives an SPI bus through the same text command protocol over a serial connection. Each public
 * call turns byte arrays into a lowercase hex request line and runs one exchange in
 * sendAndMatch(). sendAndMatch() opens and flushes the connection, checks the echo, matches the
 * reply, requires status 0 and always closes the connection. Transfers then decode the hex data in
 * the reply into the caller's buffer. A non-zero status raises the unchecked SpiException, while
 * protocol and timeout errors come from SerialCommand as SerialCommandException.
 */
package com.zenvilin.fiscalcore.transport;


import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;

public class SpiDevice extends SerialCommand implements SpiBus {
    private static final String PROGRAM_PATTERN = "P 0x(\\d+) ([A-F0-9a-f]+)";
    /**
     * Both this pattern and STATUS_PATTERN start with "S 0x"; plain writes use the status-only
     * pattern because only the status is read from their reply.
     */
    private static final String TRANSFER_PATTERN = "S 0x(\\d+) ([A-F0-9a-f]+)";
    private static final String STATUS_PATTERN = "S 0x(\\d+)";

    /**
     * Unchecked, so callers of the IOException-declaring methods are not forced to catch it.
     */
    public static class SpiException extends RuntimeException {


        private static final long serialVersionUID = -6292994688299105857L;
        /**
         * Starts as STATE_IDLE and is replaced by the constructor's value.
         */
        private SpiState state = SpiState.fromCode(0);

        public final SpiState getState() {
            return state;
        }

        private void setState(SpiState value) {
            state = value;
        }

        public SpiException(SpiState error, String message) {
            super(message);
            setState(error);
        }
    }

    /**
     * Only code 0 is named, so fromCode() returns null for any non-zero status.
     */
    public enum SpiState {
        /** The SPISTATE idle.  */
        STATE_IDLE(0x0000);

        private int code;

        /**
         * Left uninitialized for the same reason as the I2C state map: the constants register
         * themselves before static initializers run.
         */
        private static HashMap<Integer, SpiState> codeMap;

        private static synchronized HashMap<Integer, SpiState> getCodeMap() {
            if (codeMap == null) {
                codeMap = new HashMap<Integer, SpiState>();
            }
            return codeMap;
        }

        private SpiState(int value) {
            code = value;
            getCodeMap().put(value, this);

        }

        public int getCode() {
            return code;
        }

        public static SpiState fromCode(int value) {
            return getCodeMap().get(value);
        }
    }

    public SpiDevice(SerialConnection connection, int timeoutMs) {
        super(connection, timeoutMs);
    }

    private Matcher sendAndMatch(String request, String pattern) throws IOException {
        try {
            flush();
            String response = writeRequest(request);
            Matcher match = matchResponse(response, pattern);
            int status = Integer.parseInt(match.group(1), 16);
            // Any non-zero status fails, and the exception's state is then null because only 0 is
            // named.
            if (status != SpiState.STATE_IDLE.code) {
                throw new SpiException(SpiState.fromCode(status), "UNEXPECTED SPI STATE");
            }
            return match;
        } finally {
            // Runs on success and on every exception, so each exchange leaves the connection
            // closed.
            release();
        }
    }

    private byte[] readBytes(byte[] writeBuffer, int numberOfBytesToRead, int startReadOffset) throws IOException {
        // The result holds only the bytes after the skipped ones: reading 10 bytes from offset 2
        // gives an 8-byte array. An offset above the count throws NegativeArraySizeException.
        byte[] output = new byte[numberOfBytesToRead - startReadOffset];
        transferBytes(writeBuffer, output, startReadOffset);
        return output;
    }

    private int transferBytes(byte[] writeBuffer, byte[] readBuffer, int startReadOffset) throws IOException {
        String data = "";
        for (byte value : writeBuffer) {
            data += String.format("%02x", value);
        }
        // Sends the write data, the total byte count and the skip count: writeBuffer {0x9F} with a
        // 3-byte readBuffer and offset 1 gives "S 9f 4 1\n".
        String request = String.format("S %s %s %s\n", data, readBuffer.length + startReadOffset, startReadOffset);
        Matcher match = sendAndMatch(request, TRANSFER_PATTERN);
        String response = match.group(2);
        int readCount = 0;
        // Fills readBuffer two hex characters per byte from a reply such as "S 0x0 aabbcc", and a
        // shorter hex string throws StringIndexOutOfBoundsException. On success the count equals
        // readBuffer.length.
        for (int i = 0; i < readBuffer.length; i++) {
            String chunk = response.substring(i * 2, i * 2 + 2);
            readBuffer[i] = (byte) Integer.parseInt(chunk, 16);
            readCount++;
        }
        return readCount;

    }

    private void writeBytes(byte[] writeBuffer) throws IOException {
        String data = "";
        for (byte value : writeBuffer) {
            data += String.format("%02x", value);
        }
        // Carries only the data, with no byte counts; the reply only has to match STATUS_PATTERN.
        String request = String.format("S %s\n", data);
        sendAndMatch(request, STATUS_PATTERN);
    }

    private int programBytes(byte[] writeBuffer, int startOffset) throws Exception {
        String response;
        int readCount = 0;
        try {
            flush();
            String request = String.format("P %s %s\n", writeBuffer.length + startOffset, startOffset);
            response = writeRequest(request);
            Matcher match = matchResponse(response, PROGRAM_PATTERN);
            response = match.group(2);
            for (int i = 0; i < writeBuffer.length; i++) {
                String chunk = response.substring(i * 2, i * 2 + 2);
                writeBuffer[i] = (byte) Integer.parseInt(chunk, 16);
                readCount++;
            }
            return readCount;
        } finally {
            release();
        }
    }

    @Override
    public final void write(byte[]... writeBuffer) throws IOException {
        // Concatenates the arrays in argument order, so {1,2} and {3} go out as "S 010203\n". At
        // least one array is required, or writeBuffer[0] throws ArrayIndexOutOfBoundsException.
        byte[] result = writeBuffer[0];
        if (writeBuffer.length > 1) {
            for (int i = 1; i < writeBuffer.length; i++) {
                byte[] temp = new byte[result.length + writeBuffer[i].length];
                System.arraycopy(result, 0, temp, 0, result.length);
                System.arraycopy(writeBuffer[i], 0, temp, result.length, writeBuffer[i].length);
                result = temp;
            }
        }
        writeBytes(result);
    }

    @Override
    public final byte[] read(byte[] writeBuffer, int numberOfBytesToRead, int startReadOffset) throws IOException {
        // numberOfBytesToRead includes the skipped bytes, so the returned array is shorter by
        // startReadOffset.
        return readBytes(writeBuffer, numberOfBytesToRead, startReadOffset);
    }

    @Override
    public final int transfer(byte[] writeBuffer, byte[] readBuffer, int startReadOffset) throws IOException {
        // Returns the number of bytes stored, which equals readBuffer.length.
        return transferBytes(writeBuffer, readBuffer, startReadOffset);
    }
}
