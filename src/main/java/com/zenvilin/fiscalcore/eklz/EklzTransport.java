package com.zenvilin.fiscalcore.eklz;

import com.zenvilin.annotations.StructCodec;
import com.zenvilin.fiscalcore.device.EklzException;
import com.zenvilin.fiscalcore.device.EklzException.EklzErrorCode;
import com.zenvilin.fiscalcore.transport.I2cBus;
import com.zenvilin.fiscalcore.transport.I2cDevice;
import com.zenvilin.fiscal.command.Command;
import com.zenvilin.protocol.core.DeviceBase;
import com.zenvilin.protocol.core.Transport;
import com.zenvilin.response.DumpPageResponse;
import com.zenvilin.response.Response;

import java.io.IOException;

/**
 * I2C transport for the EKLZ. Each command is one bus transfer: the request is encoded by
 * StructCodec and the reply is decoded back into a Response.
 */
public class EklzTransport extends DeviceBase implements Transport {

    /**
     * The slave address every transfer goes to.
     */
    private final int slaveAddress = 2;
    private static final String wrongAckLengthMessage = "EKLZ WRONG ACK LENGTH";
    private static final String wrongAckMessage = "EKLZ WRONG ACK";
    private I2cBus xmitter;

    public EklzTransport(I2cBus xmitter) {
        this.xmitter = xmitter;
        // Set device mode, all writes and reads will be done to slave address
        this.xmitter.setAddress(slaveAddress);
    }

    @Override
    public Response transmit(Command req, int timeout) {

        // ---- step 1 - send command ----
        byte[] input = StructCodec.toBytes(req);
        // crc
        applyCrc(input, input.length, true);
        // --------------------------------------------------------------------------------------
        // response class defines the length of the needed buffer;
        // a page dump response has dynamic data length, so this is only the initial value
        Class<?> expectedType = req.responseClass();
        int expectedLength = StructCodec.sizeOf(expectedType);
        // The buffer is sized from the expected type's layout, and the received length below is
        // checked against that size.
        byte[] output = new byte[expectedLength];

        try {
            this.xmitter.transfer(input, output, timeout);
        } catch (I2cDevice.I2cException e) {
            // Both NACK states map to ErrorEklzNack, which EklzDevice.checkConnection turns into
            // false. Other bus states, and codes I2cState does not name, are rethrown unchanged.
            if (e.getState() == null) throw e;
            switch (e.getState()) {
                case I2CSTATE_NACK:
                case I2CSTATE_SLA_NACK:
                    throw new EklzException(EklzErrorCode.ErrorEklzNack,
                            "ЭКЛЗ НЕ ОТВЕЧАЕТ");

                default:
                    throw e;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Callers see this as a RuntimeException, not an EklzException.
            throw new RuntimeException(e);
        }

        // output[1] is the length byte, plus 3. For example, output[1]=10 gives 13, and a page
        // dump adds 0x200, so output[1]=0 gives 515. The byte is unsigned, 0 to 255.
        int receivedLength = (expectedType == DumpPageResponse.class ? 0x200 + (output[1] & 0xFF) : (output[1] & 0xFF)) + 3;

        // The CRC of the response is checked, and a mismatch throws
        this.applyCrc(output, receivedLength, false);

        // ---- step 2 - read response ----

        // determine response type by byte code
        Class<?> receivedType = req.responseClassFor(output);

        // align response length
        if (receivedType != expectedType) {
            // The reply may decode as another response class, picked by responseClassFor from its
            // bytes. The length check then uses that class's size.
            expectedType = receivedType;
            expectedLength = StructCodec.sizeOf(receivedType);
        }

        if (receivedLength != expectedLength) {
            throw new EklzException(EklzErrorCode.ErrorEklzWrongAscLength, String.format(
                    "%s %d!=%d cmd = %02x", wrongAckLengthMessage, receivedLength, expectedLength, req.cmd));
        }

        Response resp = (Response) StructCodec.fromBytes(expectedType, output);

        // ---- step 3 - analysing result ----
        if (resp == null) {
            // A reply that StructCodec cannot decode is reported as an unexpected ACK.
            throw new EklzException(EklzErrorCode.ErrorEklzUnexpectedAck, wrongAckMessage);
        }

        return resp;
    }

    private String deviceName;

    @Override
    public String getName() {
        // This is null until setName is called.
        return this.deviceName;
    }

    @Override
    public void setName(String name) {
        this.deviceName = name;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

}
