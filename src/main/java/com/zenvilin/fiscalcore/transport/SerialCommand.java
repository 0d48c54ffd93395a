/*
 * Base for line-based request/response commands over a SerialConnection. An exchange calls flush()
 * to open the connection and discard stale input, then writeRequest() to send a line and get the
 * reply that follows the device's echo. matchResponse() then checks the reply against a pattern or
 * turns an error line into an exception. release(), called in a finally block, closes the
 * connection. Failures use SerialCommandException with ErrorCode values, and readLine() enforces
 * timeoutMs while waiting for bytes.
 */
package com.zenvilin.fiscalcore.transport;

import com.zenvilin.fiscalcore.device.DeviceException;
import com.zenvilin.fiscalcore.device.HardwareInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SerialCommand implements HardwareInterface {
    protected int timeoutMs;
    protected SerialConnection connection;

    /**
     * Holds an error code taken from ErrorCode or straight from the device; getError() gives null
     * for a code that ErrorCode does not name.
     */
    public static class SerialCommandException extends DeviceException {

        private static final long serialVersionUID = 1783211521632514035L;

        public SerialCommandException(ErrorCode error, String message) {
            super(DeviceType.SerialCmd, error.getCode(), message);
        }

        /**
         * For a code the device sent, which ErrorCode may not name.
         */
        public SerialCommandException(int error, String message) {
            super(DeviceType.SerialCmd, error, message);
        }

        public SerialCommandException(ErrorCode error, String message, Throwable innerException) {
            super(DeviceType.SerialCmd, error.getCode(), message, innerException);
        }

        public ErrorCode getError() {
            return ErrorCode.fromCode(this.getErrCode());
        }
    }

    public enum ErrorCode {
        /** The WRONG param */
        WRONG_PARAMETR(0x01),
        /** The UNEXPECTED response */
        UNEXPECTED_RESPONSE(0x02),
        /** The TIMEOUT */
        TIMEOUT(0x03);

        private int code;
        /**
         * Uses the same lazy map as I2cState: an initializer would run after the constants
         * registered themselves and would leave the map empty.
         */
        private static HashMap<Integer, ErrorCode> codeMap;

        private static synchronized HashMap<Integer, ErrorCode> getCodeMap() {
            if (codeMap == null) {
                codeMap = new HashMap<Integer, ErrorCode>();
            }
            return codeMap;
        }

        private ErrorCode(int value) {
            code = value;
            getCodeMap().put(value, this);
        }

        public int getCode() {
            return code;
        }

        public static ErrorCode fromCode(int value) {
            return getCodeMap().get(value);
        }
    }

    private String name;

    protected SerialCommand(SerialConnection connection, int timeoutMs) {
        this.connection = connection;
        this.timeoutMs = timeoutMs;
    }

    /**
     * Opens the connection first. An IOException from discarding pending bytes is printed and
     * ignored, while one from open() propagates.
     */
    protected void flush() throws SecurityException, IOException {
        connection.open();
        try {
            int aval = connection.getInput().available();
            connection.getInput().skip(aval);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void release() {
        if (connection != null) connection.close();
    }

    /**
     * An IOException while checking is printed and reported as no data.
     */
    public boolean hasData() {
        try {
            return connection.getInput().available() > 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }

    protected String readResponse() throws IOException {
        return readLine(connection.getInput());
    }

    /**
     * Builds the line one byte per char and keeps the trailing '\n'. The timeout counts from the
     * start of the call and is checked only while no bytes are waiting, so a line still arriving
     * byte by byte is not cut off. The wait is a busy loop.
     */
    private String readLine(InputStream stream) throws IOException {
        String line = "";
        int read = 0;
        long now = System.currentTimeMillis();
        do {
            if (stream.available() != 0) {
                read = stream.read();
                // A -1 from read() ends the loop and returns the bytes gathered so far, without a
                // newline.
                if (read != -1) {
                    line += (char) read;
                }
            } else {
                if (System.currentTimeMillis() - now > timeoutMs) {
                    throw new SerialCommandException(ErrorCode.TIMEOUT, "ФИСКАЛЬНЫЙ БЛОК НЕ ОТВЕЧАЕТ!");
                }
            }
        } while (read != -1 && read != '\n');
        return line;
    }

    /**
     * request.getBytes() uses the platform default charset.
     */
    protected String writeRequest(String request) throws IOException {
        connection.getOutput().write(request.getBytes());
        String response = readLine(connection.getInput());
        // The device must echo the request line, '\n' included, differing at most in letter case;
        // "V\n" answered by "v\n" passes.
        if (String.CASE_INSENSITIVE_ORDER.compare(request, response) != 0) {
            throw new SerialCommandException(ErrorCode.UNEXPECTED_RESPONSE, String.format("WriteRequest. Expected =%1$s, received=%2$s", request, response));
        }
        // The line after the echo is the reply returned to the caller.
        response = readLine(connection.getInput());
        return response;
    }

    /**
     * "E 0x12 bad length" gives code 0x12, read as hex.
     */
    private static final Pattern ERROR_PATTERN = Pattern.compile("E 0x(\\d+)\\s+(.*)", Pattern.CASE_INSENSITIVE);

    /**
     * When the expected pattern is absent, an "E 0x.." line raises its error code read as hex, even
     * one that ErrorCode does not name, and any other text raises UNEXPECTED_RESPONSE. The pattern
     * string is compiled on every call.
     */
    protected static Matcher matchResponse(String response, String pattern) {
        Pattern regExp = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher match = regExp.matcher(response);
        if (!match.find()) {
            match = ERROR_PATTERN.matcher(response);
            if (match.find()) {
                int error = Integer.parseInt(match.group(1), 16);
                // ERROR_PATTERN has two groups, so this always takes group(2), the text after the
                // code.
                String errorParam = match.groupCount() > 1 ? match.group(2) : "";
                throw new SerialCommandException(error, String.format("Serial cmd error %1$s", errorParam));
            } else {
                throw new SerialCommandException(ErrorCode.UNEXPECTED_RESPONSE, String.format("Mailformed response %1$s", response));
            }
        }
        return match;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isOpen() {
        // Default for plain commands; ReadVersionCommand overrides it to query the device.
        return false;
    }
}
