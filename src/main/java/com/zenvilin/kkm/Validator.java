package com.zenvilin.kkm;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Each check returns a boolean verdict. DefaultValidator makes every method here final and routes
 * it to a matching doValidate hook, so implementations built on it override the hooks, not these
 * methods. A method added here needs both a final method and a hook there.
 */
public interface Validator {
    /**
     * Check the KKM serial number
     */
    boolean validateSerial(String serial);
    /**
     * Check the KKM registration data
     */
    boolean validateRegistration(String kkmSerial, String inn, String eklzNum);
    /**
     * Check the Z-report data
     */
    boolean validateZReport(Date dateTime, int zNum, String kkmSerial);
    /**
     * Check the document data
     */
    boolean validateDocument(OperationType docType, Date dateTime, int usrNum);
    /**
     * Check the shift data
     */
    boolean validateShift(int zNum, Date dateTime, int usrNum);
    /**
     * Check the department data
     */
    boolean validateDepartment(int dptNum, BigDecimal count, BigDecimal total);
    /**
     * Check the accumulated counts and totals
     */
    boolean validateTotals(BigDecimal sellCount, BigDecimal sellTotal, BigDecimal buyCount, BigDecimal buyTotal,
            BigDecimal sellRefundCount, BigDecimal sellRefundTotal, BigDecimal buyRefundCount, BigDecimal buyRefundTotal);
    /**
     * Check the sum of the totals
     */
    boolean validateTotalsSum(BigDecimal sellTotal, BigDecimal buyTotal, BigDecimal sellRefundTotal, BigDecimal buyRefundTotal);
    /**
     * Check the totals chain
     */
    boolean validateTotalsChain(BigDecimal sellTotal, BigDecimal buyTotal, BigDecimal sellRefundTotal, BigDecimal buyRefundTotal);
    /**
     * Check a total
     */
    boolean validateTotal(BigDecimal total);
    /**
     * Check an amount
     */
    boolean validateAmount(BigDecimal total);
    /**
     * Check a number and a text
     */
    boolean validateNumberText(int num, String text);
    /**
     * Check a limit
     */
    boolean validateLimit(BigDecimal total);
    /**
     * Check a text string
     */
    boolean validateText(String text);
}
