package com.zenvilin.fiscalcore.journal.receipt.totals.counters;

/**
 * Интерфейс Resettable. Счетчики, которые его используют, можно очищать (сбрасывать). Пример - очистка
 * счетчиков сумм чеков.
 */
public interface Resettable {
	/**
	 * Функция сброса. Обнуляет все счетчики.
	 */
    void Reset();
}
