package com.zenvilin.fiscalcore.transaction;

public class TransactionCoreException extends RuntimeException {	
	private static final long serialVersionUID = 7990533476808868556L;

	/**
	 * Список ошибок транзакций
	 *
	 * Возможные значения:
	 *      TransactionRun - Транзакция уже выполняется.
	 */
    public static enum ErrCode {
        /** Transaction is already running */
        TransactionRun;

        public int getValue() {
            return this.ordinal();
        }

        /**
         * Out-of-range values throw ArrayIndexOutOfBoundsException; codes are ordinals, so
         * reordering constants changes them.
         */
        public static ErrCode forValue(int value) {
            return values()[value];
        }
    }

    /**
     * Ошибка
     *
     * Возможные значения:
     *      TransactionRun - Транзакция уже выполняется.
     */
    private ErrCode privateError = ErrCode.forValue(0);

    public final ErrCode getError() {
        return privateError;
    }
    private void setError(ErrCode value) {
        privateError = value;
    }

    /**
     *Исключение
     * @param error На вход - одна из ошибок транзакции (см enum ErrCode)
     */
    public TransactionCoreException(ErrCode error) {
        // The message is the constant's name.
        super(error.toString());
        setError(error);
    }
}
