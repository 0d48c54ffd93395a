/*
 * Unchecked exception that carries the kind of device that failed and a device-specific numeric
 * error code. Device kinds map to fixed codes 1 to 7, and back through a lookup built as the enum
 * constants are created.
 */
package com.zenvilin.fiscalcore.device;

import java.util.HashMap;

public class DeviceException extends RuntimeException{
    public enum DeviceType {
        I2CBus(1),
        FiscalMemory(2),
        Rtc(3),
        Eklz(4),
        Printer(5),
        Storage(6),
        SerialCmd(7);

        private int code;
        private static HashMap<Integer, DeviceType> codeMap;

        /**
         * Enum constructors may not touch static fields directly, and the constants are built
         * before static initializers run, so the map is created lazily through this method; the
         * field has no initializer, so it keeps the map.
         */
        private static synchronized HashMap<Integer, DeviceType> codeMap(){
            if( codeMap == null)
                codeMap= new HashMap<>();

            return codeMap;
        }

        DeviceType( int value){
            code = value;
            codeMap().put(value, this);
        }

        public int getCode(){
            return code;
        }

        public static DeviceType fromCode( int value){
            // A code with no kind, such as 0, returns null.
            return codeMap().get(value);
        }
    }

    private static final long serialVersionUID = -1083892222988935991L;

    public DeviceException( DeviceType devCode, int errCode, String message)
    {
        super(message);
        setDevCode(devCode);
        setErrCode(errCode);
    }

    public DeviceException( DeviceType devCode, int errCode, String message, Throwable innerException)
      {super( message, innerException);
        setDevCode(devCode);
        setErrCode(errCode);
    }

    /**
     * fromCode(0) gives null here, and each constructor then overwrites it, because field
     * initializers run after super and before the constructor body.
     */
    private DeviceType devCode= DeviceType.fromCode(0);
    private int errCode;
    public final DeviceType getDevCode(){
        return devCode;
    }
    private void setDevCode(DeviceType value){
        devCode= value;
    }
    protected final int getErrCode(){
        return errCode;
    }
    private void setErrCode(int value){
        errCode= value;
    }
}
