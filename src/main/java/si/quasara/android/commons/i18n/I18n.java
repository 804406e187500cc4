/*
 * Formats and parses decimal amounts and money values using the default locale. The shorter i18n
 * overloads fill in defaults and hand off to the full amount formatter. The Money overloads format
 * the amount with the currency's minimum digits and add a symbol or code after it.
 */
package si.quasara.android.commons.i18n;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import si.quasara.android.commons.data.Currency;
import si.quasara.android.commons.data.Money;

public class I18n {
	
	public static String i18n(BigDecimal amount) {
		return i18n(amount, 0);
	}
	
	public static String i18n(BigDecimal amount, int minDigits) {
		return i18n(amount, minDigits, false);
	}

	public static String i18n(BigDecimal amount, int minDigits, boolean includePlus) {
		String sign = "";
		if (amount == null) {
			return null;
		}
		// Uses at least minDigits and at most eight fraction digits. With minDigits 2, 3.5 prints
		// as "3.50" in an English locale, and 0.123456789 is rounded to eight digits.
		NumberFormat sDecimalFormat = NumberFormat.getInstance(Locale.getDefault());
		synchronized (sDecimalFormat) {
			sDecimalFormat.setMinimumFractionDigits(minDigits);
			sDecimalFormat.setMaximumFractionDigits(8);
			// Only amounts above zero get "+". Negatives keep the formatter's own minus sign, and
			// zero gets no sign.
			if (includePlus && amount.compareTo(BigDecimal.ZERO) > 0) {
				sign = "+";
			}
			return sign + sDecimalFormat.format(amount);
		}
	}

	public static BigDecimal parse(String amount) throws ParseException {
		if (amount == null || amount.length() == 0) {
			return null;
		}
		NumberFormat sDecimalFormat = NumberFormat.getInstance(Locale.getDefault());
		synchronized (sDecimalFormat) {
			// The parsed number passes through a double before it becomes a BigDecimal. A null or
			// empty string returns null and throws nothing.
			return BigDecimal.valueOf(sDecimalFormat.parse(amount).doubleValue());
		}		
	}
	

	public static String i18nMoney(BigDecimal amount, Currency currency) {
		return i18n(amount, currency.getMinDigits());
	}
	
	public static String i18n(Money money) {
		return i18n(money, false);
	}
	
	public static String i18n(Money money, boolean hideSymbol) {
		if (money == null) {
			return null;
		}
		return i18n(money, hideSymbol, money.getCurrency().getMinDigits());
	}

	public static String i18n(Money money, boolean hideSymbol, int minFractionDigits) {
		return i18n(money, hideSymbol, minFractionDigits, false);
	}
	
	public static String i18n(Money money, boolean hideSymbol, int minFractionDigits, boolean preferIsoCode) {
		Currency currency = money.getCurrency();
		// For example, amount 12.5 with two minimum digits gives "12.50", then a space and the
		// symbol or code. With hideSymbol, both the space and the suffix are left off.
		return i18n(money.getAmount(), minFractionDigits) 
				+ (hideSymbol ? "" : " " + (preferIsoCode ? currency.getCode() : currency.getSymbolOrCode()));
	}

}
