package com.zenvilin.fiscalcore.tax;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Информация о налоговой ставке
 */
public class TaxationInfo implements Serializable, Comparable<TaxationInfo> {
	
	private static final long serialVersionUID = -2680084475998553453L;

	/**
	 * Тип налоговой ставки
	 *
	 * Возможные значения:
	 *      VAT — НДС
	 */
    private TaxType _type;
    /**
     * Процентная ставка налога
     */
    private BigDecimal _percent;
    /**
     * Имя ставки
     */
    private String _name;

    /**
     * Конструктор налога
     * @param type Тип налоговой ставки
     * @param percent Процентная ставка
     * @param name  Имя ставки
     */
    public TaxationInfo(TaxType type, BigDecimal percent, String name) {
        _type = type;
        // Used as a fraction such as 0.20, since Taxation.getTaxValue adds it to one.
        _percent = percent;
        _name = name;
    }

    /**
     * Функция возвращает тип используемой ставки
     * @return Тип налоговой ставки
     */
    public TaxType getType() {
        return _type;
    }
    /**
     * Функие возвращает значение процентной ставки
     * @return Процентная ставка
     */
    public BigDecimal getPercent() {
        return _percent;
    }

    /**
     * Функция возвращает имя ставки
     * @return Имя ставки
     */
    public String getName() {
        return _name;
    }

    @Override
    public int compareTo(TaxationInfo o) {
        if (this._type.ordinal() != o._type.ordinal()) {
            // Ordinals are small, so the subtraction cannot overflow.
            return this._type.ordinal() - o._type.ordinal();
        }
        int result = this._percent.compareTo(o._percent);
        if (result != 0) return result;
        return this._name.compareToIgnoreCase(o._name);
    }

}
