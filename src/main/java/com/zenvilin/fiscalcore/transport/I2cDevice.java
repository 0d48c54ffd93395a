/*
 * Drives an I2C bus through a text command protocol over a serial connection. transfer() sends a
 * write line with the target address and hex data, and checks the echo and the reply. It then
 * sends a read line and decodes the hex bytes the device returns into the caller's buffer. The
 * address is state set by setAddress() and used by every later transfer. Bus status codes in
 * replies map to I2cState, and any status other than ACK raises I2cException.
 */
package com.zenvilin.fiscalcore.transport;

import com.zenvilin.fiscalcore.device.DeviceException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Matcher;

public class I2cDevice extends SerialCommand implements I2cBus {
    /**
     * Carries the I2C status code as its error code; getState() gives null for a code that
     * I2cState does not name.
     */
    public static class I2cException extends DeviceException {
        private static final long serialVersionUID = -1377764241961144228L;

        public final I2cState getState() {
            return I2cState.fromCode(this.getErrCode());
        }

        public I2cException(I2cState error, String message) {
            super(DeviceType.I2CBus, error.code, message);
        }

        /**
         * For a status the device sent, which I2cState may not name.
         */
        public I2cException(int error, String message) {
            super(DeviceType.I2CBus, error, message);
        }

        public I2cException(I2cState error, String message, Throwable innerException) {
            super(DeviceType.I2CBus, error.code, message, innerException);
        }
    }

    public enum I2cState {
        /** The I2CSTATE idle.  */
        I2CSTATE_IDLE(0x0000),
        /** The I2CSTATE   pending.  */
        I2CSTATE_PENDING(0x0001),
        /** The I2CSTATE   ack.  */
        I2CSTATE_ACK(0x0101),
        /** The I2CSTATE    nack.  */
        I2CSTATE_NACK(0x0102),
        /** The            SLA  nack.  */
        I2CSTATE_SLA_NACK(0x0103),
        /** The I2CSTATE arb loss.  */
        I2CSTATE_ARB_LOSS(0x0104);

        private int code;

        /**
         * Left without an initializer because enum constants are built before static field
         * initializers run. An initializer would then replace the map the constructors had already
         * filled; the lazily created map avoids that.
         */
        private static HashMap<Integer, I2cState> codeMap;

        private static synchronized HashMap<Integer, I2cState> getCodeMap() {
            if (codeMap == null) {
                codeMap = new HashMap<Integer, I2cState>();
            }
            return codeMap;
        }

        private I2cState(int value) {
            code = value;
            getCodeMap().put(value, this);

        }

        public int getCode()

        {
            return code;
        }

        /**
         * Returns null for a code with no constant.
         */
        public static I2cState fromCode(int value) {
            return getCodeMap().get(value);
        }
    }

    private static final String WRITE_PATTERN = "W 0x(\\d+)";
    private static final String READ_PATTERN = "R 0x(\\d+) ([A-F0-9a-f]+)";
    private int address;

    public I2cDevice(SerialConnection connection, int timeoutMs) {
        super(connection, timeoutMs);
    }

    @Override
    public final void transfer
            (byte[] writeBuffer, byte[] readBuffer, int startReadOffset) throws IOException {

        String response = "";
        try {
            flush();
            String data = "";
            // %02X prints each byte as two uppercase hex digits, and negative bytes as their
            // unsigned value, so {0x0A, (byte)0xFF} becomes "0AFF".
            for (byte value : writeBuffer) {
                data += String.format("%02X", value);
            }
            // The address is written in decimal: address 80 with that data gives "W 80 0AFF\n".
            String request = String.format("W %1$s %2$s\n", address, data);
            response = writeRequest(request);
            // Throws SerialCommandException when the reply is an error line or does not match,
            // before the read line is sent.
            matchResponse(response, WRITE_PATTERN);

            // Asks for exactly readBuffer.length bytes.
            request = String.format("R %1$s %2$s\n", address, readBuffer.length);
            response = writeRequest(request);
        } finally {
            // The connection is closed before the read reply is parsed, so parsing errors below
            // happen after the port is released.
            release();
        }

        Matcher match = matchResponse(response, READ_PATTERN);
        // The status digits are read as hex: "R 0x0101 1A2B" gives 0x101, which is I2CSTATE_ACK.
        int status = Integer.parseInt(match.group(1), 16);

        if (status != I2cState.I2CSTATE_ACK.getCode()) {
            // A status that I2cState does not name is shown by its hex code.
            throw new I2cException(status, String.format("UNEXPECTED I2C STATE: %s", Objects.toString(I2cState.fromCode(status), Integer.toHexString(status))));

        }
        response = match.group(2);
        // Takes two hex characters per byte, so a 2-byte buffer and "1A2B" give 0x1A, 0x2B. A hex
        // string shorter than twice the buffer length throws StringIndexOutOfBoundsException.
        for (int i = 0; i < readBuffer.length; i++) {
            String chunk = response.substring(i * 2, i * 2 + 2);
            readBuffer[i] = (byte) Integer.parseInt(chunk, 16);
        }
    }

    @Override
    public int getAddress() {
        return address;
    }

    @Override
    public void setAddress(int addr) {
        this.address = addr;
    }

}
