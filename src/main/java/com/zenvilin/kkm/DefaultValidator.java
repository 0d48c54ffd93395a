/*
 * Gives Validator implementations a template. Each interface check is a final method that only
 * forwards its arguments to a same-named doValidate hook, and every hook a subclass does not
 * override returns defaultResult(), which is false. A subclass therefore overrides only the hooks
 * it needs, and can override defaultResult to change the answer for all the rest at once; the
 * final entry points themselves cannot be replaced.
 */
package com.zenvilin.kkm;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Базовый класс для валидаторов
 */
public abstract class DefaultValidator implements Validator {

    /**
     * Shared answer for every hook that is not overridden, so an untouched check reports failure.
     * Overriding only this method changes all untouched checks together; for example, returning
     * true makes validateText("x") true without touching doValidateText.
     */
    public boolean defaultResult() {
        return false;
    }

    /**
     * Проверка серийного номера ККМ
     * 
     * @param kkmSerial серийный номер ККМ
     */
    @Override
    public final boolean validateSerial(String kkmSerial) {
        // The entry points are final so that callers always reach the doValidate hooks; put
        // per-check logic in the hook, not here.
        return doValidateSerial(kkmSerial);
    }

    /**
     * Сравнение регистрационных данных
     * 
     * @param kkmSerial серийный номер
     * @param inn регистрационный номер
     * @param eklzNum регистрационный номер ЭКЛЗ
     */
    @Override
    public final boolean validateRegistration(String kkmSerial, String inn, String eklzNum) {
        return doValidateRegistration(kkmSerial, inn, eklzNum);
    }

    /**
     * Сравнение данных Z-отчета
     * 
     * @param dateTime дата Z-отчета
     * @param zNum номер Z-отчета
     * @param kkmSerial серийный номер ККМ
     */
    @Override
    public final boolean validateZReport(Date dateTime, int zNum, String kkmSerial) {
        return doValidateZReport(dateTime, zNum, kkmSerial);
    }

    /**
     * Сравнение данных документа
     * 
     * @param docType тип документа
     * @param dateTime дата операции
     */
    @Override
    public final boolean validateDocument(OperationType docType, Date dateTime, int usrNum) {
        return doValidateDocument(docType, dateTime, usrNum);
    }

    /**
     * Сравнение данных смены
     */
    @Override
    public final boolean validateShift(int zNum, Date dateTime, int usrNum) {
        return doValidateShift(zNum, dateTime, usrNum);
    }

    /**
     * Сравнение данных отдела
     */
    @Override
    public final boolean validateDepartment(int dptNum, BigDecimal count, BigDecimal total) {
        return doValidateDepartment(dptNum, count, total);
    }

    /**
     * Контроль накапливаемых сумм отдела
     */
    @Override
    public final boolean validateTotals(BigDecimal sellCount, BigDecimal sellTotal, BigDecimal buyCount,
            BigDecimal buyTotal, BigDecimal sellRefundCount, BigDecimal sellRefundTotal,
            BigDecimal buyRefundCount, BigDecimal buyRefundTotal) {
        // The eight values arrive as count/total pairs for sell, buy, sell refund and buy refund,
        // in that order, and are passed to the hook parameter for parameter.
        return doValidateTotals(sellCount, sellTotal, buyCount, buyTotal, sellRefundCount,
                sellRefundTotal, buyRefundCount, buyRefundTotal);
    }

    /**
     * Контроль суммы накапливаемых сумм отдела
     */
    @Override
    public final boolean validateTotalsSum(BigDecimal sellTotal, BigDecimal buyTotal, BigDecimal sellRefundTotal,
            BigDecimal buyRefundTotal) {
        return doValidateTotalsSum(sellTotal, buyTotal, sellRefundTotal, buyRefundTotal);
    }

    /**
     * Цепочный контроль накапливаемых сумм отдела
     */
    @Override
    public final boolean validateTotalsChain(BigDecimal sellTotal, BigDecimal buyTotal,
            BigDecimal sellRefundTotal, BigDecimal buyRefundTotal) {
        return doValidateTotalsChain(sellTotal, buyTotal, sellRefundTotal, buyRefundTotal);
    }

    /**
     * Сравнение итоговой суммы
     */
    @Override
    public final boolean validateTotal(BigDecimal total) {
        // validateTotal, validateAmount and validateLimit share one BigDecimal signature but
        // forward to separate hooks, so overriding one hook leaves the other two at defaultResult.
        return doValidateTotal(total);
    }

    /**
     * Сравнение суммы
     */
    @Override
    public final boolean validateAmount(BigDecimal total) {
        return doValidateAmount(total);
    }

    /**
     * Проверка номера и строки
     */
    @Override
    public final boolean validateNumberText(int num, String text) {
        return doValidateNumberText(num, text);
    }

    /**
     * Сравнение суммы ограничения
     */
    @Override
    public final boolean validateLimit(BigDecimal total) {
        return doValidateLimit(total);
    }

    /**
     * Сравнение текстовой строки
     * 
     * @param text
     */
    @Override
    public final boolean validateText(String text) {
        return doValidateText(text);
    }

    /**
     * The hooks are public and not final, so they can also be called directly without the validate
     * wrappers; each returns defaultResult() until it is overridden.
     */
    public boolean doValidateSerial(String kkmSerial) {
        return defaultResult();
    }

    public boolean doValidateRegistration(String kkmSerial, String inn, String eklzNum) {
        return defaultResult();
    }

    public boolean doValidateZReport(Date dateTime, int zNum, String kkmSerial) {
        return defaultResult();
    }

    public boolean doValidateDocument(OperationType docType, Date dateTime, int usrNum) {
        return defaultResult();
    }

    public boolean doValidateShift(int zNum, Date dateTime, int usrNum) {
        return defaultResult();
    }

    public boolean doValidateDepartment(int dptNum, BigDecimal count, BigDecimal total) {
        return defaultResult();
    }

    /**
     * When not overridden, the hook ignores its arguments entirely, so null values pass through
     * here without error.
     */
    public boolean doValidateTotals(BigDecimal sellCount, BigDecimal sellTotal, BigDecimal buyCount,
            BigDecimal buyTotal, BigDecimal sellRefundCount, BigDecimal sellRefundTotal,
            BigDecimal buyRefundCount, BigDecimal buyRefundTotal) {
        return defaultResult();
    }

    public boolean doValidateTotalsSum(BigDecimal sellTotal, BigDecimal buyTotal, BigDecimal sellRefundTotal,
            BigDecimal buyRefundTotal) {
        return defaultResult();
    }

    public boolean doValidateTotalsChain(BigDecimal sellTotal, BigDecimal buyTotal, BigDecimal sellRefundTotal,
            BigDecimal buyRefundTotal) {
        return defaultResult();
    }

    public boolean doValidateTotal(BigDecimal total) {
        return defaultResult();
    }

    public boolean doValidateAmount(BigDecimal total) {
        return defaultResult();
    }

    public boolean doValidateNumberText(int num, String text) {
        return defaultResult();
    }

    public boolean doValidateLimit(BigDecimal total) {
        return defaultResult();
    }

    public boolean doValidateText(String text) {
        return defaultResult();
    }
}
