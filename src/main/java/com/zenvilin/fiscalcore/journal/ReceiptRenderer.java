/*
 * Builds the display strings for receipt and report lines, such as amounts, quantity-times-price
 * items, dates, identifiers, document captions and counter names, as the IRecRender
 * implementation. The constructor creates three DecimalFormat instances that all use '.' as the
 * decimal separator and HALF_UP rounding. The money, quantity and percent methods share these
 * formats. Most other methods join a caption from Messages with a value through String.format,
 * using the locale captured at construction. formatItemLine and formatAdjustment build on
 * formatQuantityPrice and adjustmentCaption. formatReceiptType passes the number only for numbered
 * documents, through formatCaption.
 */
package com.zenvilin.fiscalcore.journal;

import com.zenvilin.fiscalcore.journal.receipt.RecType;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;
import com.zenvilin.util.messages.MessageKey;
import com.zenvilin.util.messages.Messages;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

public class ReceiptRenderer implements IRecRender
{
	// locale для форматтеров
	private Locale locale;
	// заголовок строки описания, если текст не задан
	private String deptCaption = Messages.getMessage(MessageKey.RECEIPT_FIELD_DPT);
	
	// форматтеры
	private DecimalFormat moneyFormat, quantityFormat, percentFormat;
	
	/**
	 * Constructor
	 * создаем экземпляр рендерера
	 */
	public ReceiptRenderer()
	{
		// The default locale is captured once, so a later Locale.setDefault does not change how
		// this renderer formats; the other symbols still come from this locale.
		locale = Locale.getDefault();
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
		// для количеств
		dfs.setDecimalSeparator('.');
		// Prints up to three fraction digits and drops trailing zeros: 2.5000 gives "2.5", 3 gives
		// "3", and 1.0005 rounds HALF_UP to "1.001".
		DecimalFormat df = new DecimalFormat("#.###", dfs);
		df.setRoundingMode(RoundingMode.HALF_UP);
		quantityFormat = df;
		// для сумм
		df = new DecimalFormat("##0.00", dfs);
		df.setRoundingMode(RoundingMode.HALF_UP);
		moneyFormat = df;
		// для процентов
		df = new DecimalFormat("0.##%", dfs);
		df.setRoundingMode(RoundingMode.HALF_UP);
		percentFormat = df;
	
	}
	
	/**
	 * Format Amount
	 * Форматирование сумм
	 */
	@Override
	public String formatAmount(BigDecimal dec)
	{
		// Amounts are prefixed with "=", so 12.3 renders as "=12.30".
		return String.format(locale, "=%s", moneyFormat.format(dec));
	}
	
	/**
	 * Form Text
	 * Вывод строки описания
	 */
	@Override
	public String formatText(String context)
	{
		// A null description falls back to the department caption.
		if (context == null) context = deptCaption;
		return String.format(locale, "%s", context);
	}
	
	/**
	 * Format Integer
	 * Форматирование номера оплаты
	 */
	@Override
	public String formatInt(int payment)
	{
		return String.format(locale, "%s %d", Messages.getMessage(MessageKey.RECEIPT_FIELD_PAYMENT), payment);
	}
	
	@Override
	public String formatQuantityPrice(BigDecimal count, BigDecimal price)
	{
		// For example, count 2 and price 10.5 give "2*10.50".
		return String.format(locale, "%s*%s", quantityFormat.format(count), moneyFormat.format(price));
	}
	
	@Override
	public String formatItemLine(BigDecimal count, BigDecimal price, String text)
	{
		// Empty text gives the bare quantity-price form, and any other text is placed before it;
		// text must not be null, because equals is called on it.
		if (text.equals(""))
			return formatQuantityPrice(count, price);
		else
			return String.format(locale, "%s %s*%s", text, quantityFormat.format(count), moneyFormat.format(price));
	}
	
	@Override
	public String formatDate(Date date)
	{
		// The message text itself is the format pattern, with the date as its only argument, so
		// the pattern decides which date and time fields appear.
		return String.format(locale, Messages.getMessage(MessageKey.RECEIPT_FIELD_DATE_TIME), date);
	}
	
	@Override
	public String formatTime(Date date)
	{
		return String.format(locale, Messages.getMessage(MessageKey.RECEIPT_FIELD_DATE), date);
	}
	
	@Override
	public String formatCode(String num)
	{
		// Unlike the neighbouring fields, this one has no space after the colon.
		return String.format(locale, "%s:%s", Messages.getMessage(MessageKey.RECEIPT_FIELD_EKLZ), num);
	}
	
	@Override
	public String formatName(String serial)
	{
		return String.format(locale, "%s: %s", Messages.getMessage(MessageKey.RECEIPT_FIELD_ID_SERIAL), serial);
	}
	
	@Override
	public String formatCount(int serial)
	{
		return String.format(locale, "%s: %d", Messages.getMessage(MessageKey.RECEIPT_FIELD_ID_SERIAL), serial);
	}
	
	@Override
	public String formatTitle(String inn)
	{
		return String.format(locale, "%s: %s", Messages.getMessage(MessageKey.RECEIPT_FIELD_ID_TAX), inn);
	}
	
	@Override
	public String formatFooter(String regNum)
	{
		return String.format(locale, "%s: %s", Messages.getMessage(MessageKey.RECEIPT_FIELD_ID_REG), regNum);
	}
	
	@Override
	public String formatNumber(int zNum)
	{
		return String.format(locale, "%s: %d", Messages.getMessage(MessageKey.RECEIPT_FIELD_DAYNUM), zNum);
	}
	
	private String formatCaption(String caption, int number)
	{
		// The caption is used as a format pattern, so any conversion it contains, such as %d,
		// takes the number.
		return String.format(locale, caption, number);
	}
	
	@Override
	public String formatReceiptType(RecType recType, int num)
	{
		// Undef and any value not listed below leave the caption empty.
		String docCaption = "";
		switch (recType)
		{
		case Undef:
			docCaption = "";
			break;
		case Sell:
			docCaption = Messages.getMessage(MessageKey.RECEIPT_CAPTION_SALE);
			break;
		case Buy:
			docCaption = Messages.getMessage(MessageKey.RECEIPT_CAPTION_BUY);
			break;
		case SellRefund:
			docCaption = Messages.getMessage(MessageKey.RECEIPT_CAPTION_SALE_REFUND);
			break;
		case BuyRefund:
			docCaption = Messages.getMessage(MessageKey.RECEIPT_CAPTION_BUY_REFUND);
			break;
		case ZReport:
			// Only Z reports, X reports and Register use num; every other type ignores it.
			docCaption = formatCaption(Messages.getMessage(MessageKey.REPORT_CAPTION_Z), num);
			break;
		case XReport:
			docCaption = formatCaption(Messages.getMessage(MessageKey.REPORT_CAPTION_X), num);
			break;
		case PaidIn:
			docCaption = Messages.getMessage(MessageKey.RECEIPT_CAPTION_PAIDIN);
			break;
		case PaidOut:
			docCaption = Messages.getMessage(MessageKey.RECEIPT_CAPTION_PAIDOUT);
			break;
		case Unfiscal:
			docCaption = Messages.getMessage(MessageKey.RECEIPT_CAPTION_UNFISCAL);
			break;
		case Report:
			docCaption = Messages.getMessage(MessageKey.REPORT_CAPTION);
			break;
		case FiscalReport:
			docCaption = Messages.getMessage(MessageKey.REPORT_CAPTION_FISCAL);
			break;
		case SelfTest:
			docCaption = Messages.getMessage(MessageKey.RECEIPT_CAPTION_AUTOTEST);
			break;
		case Register:
			docCaption = formatCaption(Messages.getMessage(MessageKey.REPORT_CAPTION_REGISTER), num);
			break;
		case EKLZActivate:
			docCaption = Messages.getMessage(MessageKey.REPORT_CAPTION_EKLZ_ACTIVATE);
			break;
		case EKLZClose:
			docCaption = Messages.getMessage(MessageKey.REPORT_CAPTION_EKLZ_ACLOSE);
			break;
		default:
			break;
		}
		return docCaption;
	}
	
	@Override
	public String formatLabel(String text)
	{
		// Returned unchanged, null included.
		return text;
	}
	
	private String adjustmentCaption(boolean discount)
	{
		return discount ? Messages.getMessage(MessageKey.RECEIPT_FIELD_ADJ_DSC)
						: Messages.getMessage(MessageKey.RECEIPT_FIELD_ADJ_MRK);
	}
	
	@Override
	public String formatAdjustment(boolean discount, BigDecimal count, BigDecimal price, String text)
	{
		// The discount flag chooses the caption, which precedes the item line; for example,
		// discount with count 1, price 5 and empty text gives the caption followed by "1*5.00".
		return String.format(locale, "%s %s", adjustmentCaption(discount), formatItemLine(count, price, text));
	}
	
	@Override
	public String formatFlagText(boolean discount, String text)
	{
		return String.format(locale, "%s %s", adjustmentCaption(discount), text);
	}
	
	@Override
	public String formatCounter(Counter counter)
	{
		// Counters that are not listed map to an empty string.
		switch (counter)
		{
		case VOID:
			return Messages.getMessage(MessageKey.COUNTER_VOID);
		case SELL:
			return Messages.getMessage(MessageKey.COUNTER_SELL);
		case SELL_REFUND:
			return Messages.getMessage(MessageKey.COUNTER_SELL_REFUND);
		case BUY:
			return Messages.getMessage(MessageKey.COUNTER_BUY);
		case BUY_REFUND:
			return Messages.getMessage(MessageKey.COUNTER_BUY_REFUND);
		case CASH: 
			return Messages.getMessage(MessageKey.COUNTER_CASH);
		case CARD:
			return Messages.getMessage(MessageKey.COUNTER_CARD);
		case BANK:
			return Messages.getMessage(MessageKey.COUNTER_BANK);
		case TARE: 
			return Messages.getMessage(MessageKey.COUNTER_TARE);
		case VOUCHER:
			return Messages.getMessage(MessageKey.COUNTER_VOUCHER);
		case PAID_IN:
			return Messages.getMessage(MessageKey.COUNTER_PAID_IN);
		case PAID_OUT:
			return Messages.getMessage(MessageKey.COUNTER_PAID_OUT);
		case ADJ_MRK:
			return Messages.getMessage(MessageKey.COUNTER_ADJ_MRK);
		case ADJ_DSC:
			return Messages.getMessage(MessageKey.COUNTER_ADJ_DSC);
		case X_REPORT:
			return Messages.getMessage(MessageKey.COUNTER_X_REPORT);
		case Z_REPORT:
			return Messages.getMessage(MessageKey.COUNTER_Z_REPORT);
		case CANCEL:
			return Messages.getMessage(MessageKey.COUNTER_CANCEL);
		case NUMBER:
			return Messages.getMessage(MessageKey.COUNTER_NUMBER);
		case TAX:
			return Messages.getMessage(MessageKey.COUNTER_TAX);
		default:
			return "";
		}
	}

	@Override
	public String formatIndex(int num)
	{
		// Pads to four digits, so 7 gives "0007"; longer numbers print in full.
		return String.format(locale, "%04d", num);
	}
	
	@Override
	public String formatLength(int counter)
	{
		// Pads the counter to five digits after the colon, so 42 gives "…:00042".
		return String.format(locale, "%s:%05d", Messages.getMessage(MessageKey.RECEIPT_FIELD_RECNUM), counter);
	}
	
	@Override
	public String formatSum(BigDecimal percent)
	{
		// Expects a fraction rather than a percentage: 0.2 renders as "20%".
		return String.format(locale, "%s", percentFormat.format(percent));
	}
	
	@Override
	public String formatBool(boolean isSubtotal)
	{
		// No locale is passed here, but only %s conversions are used, so the result does not
		// depend on it; a colon follows either caption.
		return String.format("%s:", isSubtotal ? Messages.getMessage(MessageKey.RECEIPT_FIELD_SUBTOTAL)
											   : Messages.getMessage(MessageKey.RECEIPT_FIELD_TOTAL));
	}

	@Override
	public String formatBlank()
	{
		return Messages.getMessage(MessageKey.RECEIPT_FIELD_STORNO);
	}
}
