/*
 * Wraps one status byte. The StatusFlag enum names the bit values, fromMask turns the byte into
 * the set of flags whose bits overlap it, and getDocType reads the low two bits as an
 * operation-type code. The enum constructors register each constant in a lazily created code map,
 * which both fromCode and fromMask rely on.
 */
package com.zenvilin.kkm;

import com.zenvilin.annotations.Offset;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashMap;

public class StatusFlags implements Serializable {

    private static final long serialVersionUID = 8453668902560457023L;

    public static enum StatusFlag {
        None            (0),
        DocType         (3),
        Aopen           (4),
        Active          (8),
        Report          (16),
        Dopen           (32),
        Zopen           (64),
        Fault           (128),
        ;

        byte code;
        private StatusFlag(int code) {
            this.code = (byte)code;
            // Registration goes through getCodeMap because an enum constructor cannot read the
            // static field directly, and the constants are created before any later static
            // initializer runs.
            getCodeMap().put(code, this);
        }
        public int getCode() {
            return code & 0xFF;
        }

        private static HashMap<Integer, StatusFlag> codeMap;

        private static synchronized HashMap<Integer, StatusFlag> getCodeMap() {
            if (codeMap == null) {
                codeMap = new HashMap<Integer, StatusFlag>();
            }
            return codeMap;
        }

        public static StatusFlag fromCode(int code) {
            return getCodeMap().get(code);
        }

        public static EnumSet<StatusFlag> fromMask(byte code) {
            EnumSet<StatusFlag> flags = EnumSet.noneOf(StatusFlag.class);
            // None has code 0, so it never matches. DocType is 3, so any byte with either low bit
            // set adds DocType. Example: flags 0x41 yields {DocType, Zopen}.
            for (StatusFlag flag : codeMap.values()) {
                if ((code & flag.code) != 0) {
                    flags.add(flag);
                }
            }
            return flags;
        }
    }

    @Offset
    public byte flags;

    public StatusFlags() {
        flags = StatusFlag.None.code;
    }

    public StatusFlags(EnumSet<StatusFlag> flags) {
        for (StatusFlag flag : flags) {
            // The bits are ORed into a field that starts at 0, so duplicate flags collapse into
            // one.
            this.flags |= flag.code;
        }
    }

    public final OperationType getDocType() {
        // The mask is 3, so only codes 0 to 3 reach OperationType.fromCode; for example, flags
        // 0x22 gives code 2.
        return OperationType.fromCode(flags & StatusFlag.DocType.getCode());
    }

    public final EnumSet<StatusFlag> getFlags() {
        return StatusFlag.fromMask(flags);
    }
}
