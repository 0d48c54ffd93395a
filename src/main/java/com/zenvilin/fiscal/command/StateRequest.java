/*
 * Base for state queries. Each subclass passes a StateCode, and its value goes into the single
 * stateCode byte of a GetState command. StateCode keeps a map from value to constant, which lets
 * getState turn the stored byte back into the enum.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;

import java.util.HashMap;

public abstract class StateRequest extends Command {
    private static final long serialVersionUID = -2157137329936508660L;

    public enum StateCode {
        DocState(0x01),
        DayState(0x02);

        private int value;
        /**
         * This field must have no initializer. Static initializers run after the enum constants
         * are built, so an initializer would wipe out the entries the constructors have already
         * added.
         */
        private static HashMap<Integer, StateCode> codeMap;
        // Created lazily: the constants register themselves before static fields are initialized.
        private static synchronized HashMap<Integer, StateCode> lookupMap() {
            if (codeMap == null) {
                codeMap = new HashMap<Integer, StateCode>();
            }
            return codeMap;
        }

        private StateCode(int value) {
            this.value = value;
            lookupMap().put(value, this);
        }

        public int getValue() {
            return value;
        }

        public static StateCode fromValue(int value) {
            // Returns null for any value that no constant registered, that is, anything other than
            // 0x01 or 0x02.
            return lookupMap().get(value);
        }
    }

    protected static final int LENGTH = 5;

    @Offset
    public byte stateCode;

    protected StateRequest(StateCode code) {
        super(com.zenvilin.kkm.Command.GetState, LENGTH);
        
        this.stateCode = (byte)code.getValue();
    }

    public final StateCode getState() {
        return StateCode.fromValue(stateCode);
    }
}
