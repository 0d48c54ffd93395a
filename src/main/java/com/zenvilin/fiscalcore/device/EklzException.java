/*
 * Device exception of the EKLZ kind whose error is one of a fixed set of enum values. The value's
 * number is stored as the base error code and is mapped back to the enum on request.
 */
package com.zenvilin.fiscalcore.device;

import java.util.HashMap;

public class EklzException extends DeviceException {
    public enum EklzErrorCode {
        /**
         * Codes are multiples of 256, from 1 x 256 up to 7 x 256 = 1792.
         */
        ErrorEklzCrc(256),
        ErrorEklzWrongAscLength(512),
        ErrorEklzNoExpextedData(768),
        ErrorEklzNoExpextedCmdCode(1024),
        ErrorEklzUnexpectedAck(1280),
        ErrorEklzWrong(1536),
        ErrorEklzNack(1792);

        private int code;
        private static HashMap<Integer, EklzErrorCode> codeMap;

        /**
         * Lazy creation lets the constants register themselves before static initializers run.
         */
        private static synchronized HashMap<Integer, EklzErrorCode> codeMap(){
            if( codeMap == null)
                codeMap= new HashMap<>();

            return codeMap;
        }

        EklzErrorCode( int value){
            code = value;
            codeMap().put(value, this);
        }

        public int getCode(){
            return code;
        }

        public static EklzErrorCode fromCode( int value){
            return codeMap().get(value);
        }
    }

    private static final long serialVersionUID = -8806291765176862770L;

    public EklzException(
            EklzErrorCode errCode, String message)
    {
        this( errCode, message, null);
    }

    public EklzException(
            EklzErrorCode errCode, String message, RuntimeException innerException)
    {
        super( DeviceType.Eklz, errCode.getCode(), message, innerException);
    }

    public EklzErrorCode getErrorCode(){
        // Returns null if the stored code is not one of these values.
        return EklzErrorCode.fromCode(getErrCode());
    }
}
