package com.zenvilin.fiscalcore.tax;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Класс, в котором находятся статичные вспомогательные функции расчета налогов
 *
 */
public class Taxation {
    private static MathContext _factor = new MathContext(16, RoundingMode.HALF_UP);

    /**
     * Функция расчета НДС, входящего в сумму
     * @param tax Ставка налога
     * @param total Сумма (с налогом)
     * @return Вернет значение налога
     */
    public static BigDecimal getTaxValue(TaxationInfo tax, BigDecimal total) {
        BigDecimal result = BigDecimal.ONE.add(tax.getPercent());
        result = tax.getPercent().divide(result, _factor);
        return result.multiply(total).setScale(2, RoundingMode.HALF_EVEN);
    }
 
}
