/*
 * Fixed Russian texts for receipt captions, receipt fields, totals counters, report lines and
 * register messages. Each enum constant keeps its own text in a final field, and
 * Messages.getMessage returns that text unchanged. Texts marked as patterns must go through
 * String.format with the argument named in their comment before they are printed; the others print
 * as they stand.
 */
package com.zenvilin.util.messages;

/**
 * Keys of the texts printed on receipts and reports; each key carries its text. Texts marked as
 * patterns are String.format patterns.
 */
public enum MessageKey {
	RECEIPT_CAPTION_SALE("ПРОДАЖА"),
	RECEIPT_CAPTION_BUY("ПОКУПКА"),
	RECEIPT_CAPTION_SALE_REFUND("ВОЗВРАТ ПРОДАЖИ"),
	RECEIPT_CAPTION_BUY_REFUND("ВОЗВРАТ ПОКУПКИ"),
	RECEIPT_CAPTION_PAIDIN("ВНЕСЕНИЕ"),
	RECEIPT_CAPTION_PAIDOUT("ВЫПЛАТА"),
	RECEIPT_CAPTION_UNFISCAL("НЕФИСКАЛЬНЫЙ ДОКУМЕНТ"),
	RECEIPT_CAPTION_AUTOTEST("АВТОТЕСТ"),
	REPORT_CAPTION("ОТЧЕТ"),
	REPORT_CAPTION_FISCAL("ФИСКАЛЬНЫЙ ОТЧЕТ"),
	REPORT_CAPTION_EKLZ_ACTIVATE("АКТИВИЗАЦИЯ ЭКЛЗ"),
	REPORT_CAPTION_EKLZ_ACLOSE("ЗАКРЫТИЕ АРХИВА ЭКЛЗ"),
	/** pattern: the report number */
	REPORT_CAPTION_Z("Z-ОТЧЕТ №%d"),
	/** pattern: the report number */
	REPORT_CAPTION_X("X-ОТЧЕТ №%d"),
	/** pattern: the registration number */
	REPORT_CAPTION_REGISTER("РЕГИСТРАЦИЯ №%d"),

	/**
	 * Field labels printed before a value on a receipt line; the two date patterns among them
	 * reuse their single Date argument through the 1$ index, and they differ only in giving the
	 * year as two digits or as four.
	 */
	RECEIPT_FIELD_DPT("ОТДЕЛ"),
	RECEIPT_FIELD_PAYMENT("ОПЛАТА"),
	/** pattern: one Date */
	RECEIPT_FIELD_DATE_TIME("%1$td.%1$tm.%1$ty %1$tH:%1$tM"),
	/** pattern: one Date */
	RECEIPT_FIELD_DATE("%1$td.%1$tm.%1$tY"),
	RECEIPT_FIELD_EKLZ("ЭКЛЗ"),
	RECEIPT_FIELD_ID_SERIAL("ЗН"),
	RECEIPT_FIELD_ID_TAX("ИНН"),
	RECEIPT_FIELD_ID_REG("РН"),
	RECEIPT_FIELD_DAYNUM("СМЕНА"),
	RECEIPT_FIELD_RECNUM("№"),
	RECEIPT_FIELD_ADJ_DSC("СКИДКА"),
	RECEIPT_FIELD_ADJ_MRK("НАДБАВКА"),
	RECEIPT_FIELD_TOTAL("ИТОГ"),
	RECEIPT_FIELD_SUBTOTAL("ПОДИТОГ"),
	RECEIPT_FIELD_STORNO("СТОРНО"),

	/**
	 * Counter labels; several repeat caption texts, for example COUNTER_SELL has the same text as
	 * RECEIPT_CAPTION_SALE, so a printed text does not identify its key.
	 */
	COUNTER_VOID("ПРОЧЕЕ"),
	COUNTER_SELL("ПРОДАЖА"),
	COUNTER_SELL_REFUND("ВОЗВРАТ ПРОДАЖИ"),
	COUNTER_BUY("ПОКУПКА"),
	COUNTER_BUY_REFUND("ВОЗВРАТ ПОКУПКИ"),
	COUNTER_CASH("НАЛИЧНЫМИ"),
	COUNTER_CARD("КАРТОЙ"),
	COUNTER_BANK("БЕЗНАЛИЧНЫМИ"),
	COUNTER_TARE("ТАРА"),
	COUNTER_VOUCHER("КУПОНОМ"),
	COUNTER_PAID_IN("ВНЕСЕНО"),
	COUNTER_PAID_OUT("ВЫПЛАЧЕНО"),
	COUNTER_ADJ_MRK("НАДБАВКИ"),
	COUNTER_ADJ_DSC("СКИДКИ"),
	COUNTER_X_REPORT("X-ОТЧЕТОВ"),
	COUNTER_Z_REPORT("Z-ОТЧЕТОВ"),
	COUNTER_CANCEL("АННУЛИРОВАНО"),
	COUNTER_NUMBER("ДОКУМЕНТОВ"),
	COUNTER_TAX("НАЛОГ"),

	REPORT_MSG_DAY_TOTALS("ИТОГИ СМЕНЫ"),
	REPORT_MSG_DAY_DISCOUNTS("СКИДКИ ЗА СМЕНУ"),
	REPORT_MSG_DAY_MARKUPS("НАДБАВКИ ЗА СМЕНУ"),
	REPORT_MSG_DAYSTARTGROSS("НАРАСТАЮЩИЙ ИТОГ НА НАЧАЛО СМЕНЫ"),
	REPORT_MSG_GROSS("НАРАСТАЮЩИЙ ИТОГ"),
	REPORT_MSG_DRAWERCASH("НАЛИЧНЫХ В КАССЕ"),
	REPORT_MSG_FISCAL_UNINITIALIZED("ФП НЕ ИНИЦИАЛИЗИРОВАНА"),
	REPORT_MSG_FISCAL_UNFISCAL("ККМ НЕ ФИСКАЛИЗИРОВАНА"),

	EJ_DEFAULT_HEADER_LINE1("ДОБРО ПОЖАЛОВАТЬ!"),
	MSG_EJ_RECCANCELLED("ЧЕК АННУЛИРОВАН"),
	MSG_EJ_ECRREADY("ККМ ГОТОВА К РАБОТЕ"),
	MSG_EJ_ECRBLOCKED("ККМ ЗАБЛОКИРОВАНА"),
	MSG_ERROR_INITFAULT("ОШИБКА ИНИЦИАЛИЗАЦИИ"),
	/** pattern: the error message */
	MSG_ERROR("ОШИБКА: %s"),
	ERROR_EJ_DAY_24("СМЕНА ПРЕВЫСИЛА 24 ЧАСА"),
	ERROR_EJ_BLOCKED("ККМ ЗАБЛОКИРОВАНА: ИТОГИ НЕ СОВПАДАЮТ С ЭКЛЗ"),
	ERROR_EJFDE_EKLZ_NOTRESPOND("ЭКЛЗ НЕ ОТВЕЧАЕТ"),
	ERROR_EJFDE_EKLZ_DOCDATEEARLIER("ДАТА ДОКУМЕНТА РАНЬШЕ ДАТЫ ПОСЛЕДНЕГО ДОКУМЕНТА ЭКЛЗ"),
	MSG_EJFDE_DAYTOTALSDIFFER("ИТОГИ СМЕНЫ НЕ СОВПАДАЮТ С ЭКЛЗ"),
	MSG_EJFDE_DAYTOTALSFROMEKLZ("В ФП ЗАПИСАНЫ ИТОГИ ИЗ ЭКЛЗ"),
	/** pattern: the variable's name */
	ERROR_CONFIG_ENV_NOT_FOUND("ПЕРЕМЕННАЯ ОКРУЖЕНИЯ %s НЕ НАЙДЕНА");

	/**
	 * Package-private, so Messages in this package reads it directly; final, so a key's text
	 * cannot change after the enum is loaded.
	 */
	final String text;

	/**
	 * Enum constructors are implicitly private, so the constants above are the only keys there
	 * are.
	 */
	MessageKey(String text) {
		this.text = text;
	}
}
