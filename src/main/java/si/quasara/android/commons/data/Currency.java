/*
 * Models currencies as value objects identified by their code and keeps a registry of the
 * predefined ones. A static block uses reflection to collect every public Currency constant except
 * DUMMY into a list and a map keyed by code. getCurrencyByCode reads that map and adds a new bare
 * Currency for any code it lacks, so later lookups of the same code return the same instance. The
 * default currency is held only as a code and is looked up the same way on each getDefault call.
 * Each instance also carries the digit settings that Money uses when rounding and formatting.
 */
package si.quasara.android.commons.data;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Currency implements Comparable<Currency>, Serializable {

    /**
     * Only the code is stored; setDefault replaces it, and getDefault resolves it again on every
     * call, creating a bare Currency if the code is not registered.
     */
    private static String DEFAULT_CURRENCY_CODE = "EUR";

    /**
     * The registry scan excludes this placeholder, so getCurrencyByCode("CUR") creates a separate
     * instance, which still equals DUMMY because equals compares codes only.
     */
    public static final Currency DUMMY = new Currency("CUR", "Currency", null);

    /**
     * Only EUR, USD and HRK are given a symbol. The constants built with the three- or
     * four-argument constructors get an empty symbol, so getSymbolOrCode falls back to their code.
     */
    public static final Currency EUR = new Currency("EUR", "Euro", "€", null, null, 978);
    public static final Currency USD = new Currency("USD", "United States Dollar", "USD", null, null, 840);

    public static final Currency JPY = new Currency("JPY", "Japanese yen", 392);
    public static final Currency BGN = new Currency("BGN", "Bulgarian lev", 975);
    public static final Currency CYP = new Currency("CYP", "Cypriot pound", 196);
    /**
     * CZK sets payableAmountDigits to 0, so Money.roundToPayable rounds its amounts to whole
     * units: 12.50 becomes 13 under HALF_UP. Every other constant keeps 2.
     */
    public static final Currency CZK = new Currency("CZK", "Czech koruna", 203, 0);
    public static final Currency DKK = new Currency("DKK", "Danish krone", 208);
    public static final Currency EEK = new Currency("EEK", "Estonian kroon", 233);
    public static final Currency HRK = new Currency("HRK", "Croatian kuna", "Kn", null, null, 191);
    public static final Currency ISK = new Currency("ISK", "Icelandic króna", 352);
    public static final Currency LVL = new Currency("LVL", "Latvian lats", 428);
    public static final Currency LTL = new Currency("LTL", "Lithuanian litas", 440);
    public static final Currency HUF = new Currency("HUF", "Hungarian forint", 348);
    public static final Currency MTL = new Currency("MTL", "Maltese lira", 470);
    public static final Currency NOK = new Currency("NOK", "Norwegian krone", 578);
    public static final Currency PLN = new Currency("PLN", "Polish złoty", 985);
    public static final Currency RON = new Currency("RON", "Romanian leu", 946);
    public static final Currency RUB = new Currency("RUB", "Russian ruble", 643);
    public static final Currency SKK = new Currency("SKK", "Slovak koruna", 703);
    public static final Currency SEK = new Currency("SEK", "Swedish krona", 752);
    public static final Currency CHF = new Currency("CHF", "Swiss franc", 756);
    public static final Currency TRY = new Currency("TRY", "Turkish new lira", 949);
    public static final Currency GBP = new Currency("GBP", "British pound", 826);
    public static final Currency AUD = new Currency("AUD", "Australian dollar", 36);
    public static final Currency PHP = new Currency("PHP", "Philippine peso", 608);
    public static final Currency HKD = new Currency("HKD", "Hong Kong dollar", 344);
    public static final Currency IDR = new Currency("IDR", "Indonesian rupiah", 360);
    public static final Currency ZAR = new Currency("ZAR", "South African rand", 710);
    public static final Currency CAD = new Currency("CAD", "Canadian dollar", 124);
    public static final Currency CNY = new Currency("CNY", "Chinese renminbi", 156);
    public static final Currency KRW = new Currency("KRW", "South Korean won", 410);
    public static final Currency MYR = new Currency("MYR", "Malaysian ringgit", 458);
    public static final Currency NZD = new Currency("NZD", "New Zealand dollar", 554);
    public static final Currency SGD = new Currency("SGD", "Singapore dollar", 702);
    public static final Currency THB = new Currency("THB", "Thai baht", 764);

    public static final Currency SIT = new Currency("SIT", "Slovenian tolar", 705);

    /**
     * Both are filled once by the static block below, which runs after all the constants above are
     * initialised. Later, getCurrencyByCode adds unknown codes to the map but never to the list.
     */
    private static final Map<String, Currency> currenciesMap = new HashMap<String, Currency>();
    private static final List<Currency> currenciesList = new ArrayList<Currency>();

    static {
        addCurrenciesToMapAndList();
    }

    private static void addCurrenciesToMapAndList() {
        // getFields returns public fields only and in no particular order, so the order of
        // currenciesList does not follow declaration order.
        Field[] fields = Currency.class.getFields();
        for (Field field : fields) {
            if (Currency.class.equals(field.getType())) {
                try {
                    // field.get(null) works because the Currency fields are static; only fields
                    // declared with type Currency reach this line.
                    Currency currency = (Currency) field.get(null);
                    if (!currency.equals(DUMMY)) addCurrency(currency);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Cannot fill constant name in field " + field);
                }
            }
        }
    }

    private static void addCurrency(Currency currency) {
        currenciesList.add(currency);
        // A later currency with the same code would replace the earlier one in the map, while both
        // stay in the list.
        currenciesMap.put(currency.getCode(), currency);
    }

    private String code;
    private String name;
    private String symbol;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * Builds a bare currency whose name is its code and whose symbol is empty; getCurrencyByCode
     * uses it for codes it does not know.
     */
    public Currency(final String code) {
        this(code, code, (Integer) null);
    }

    public Currency(final String code, final String name, final Integer numericCode) {
        this(code, name, "", null, null, numericCode);
    }

    /**
     * payableAmountDigits is set after delegation because the six-argument constructor leaves it
     * at its field default.
     */
    public Currency(final String code, final String name, final Integer numericCode, final int payableAmountDigits) {
        this(code, name, "", null, null, numericCode);
        this.payableAmountDigits = payableAmountDigits;
    }

    /**
     * The field initialisers for the digit settings run before this body, so minDigits, maxDigits
     * and payableAmountDigits start at 2 for every constructor.
     */
    public Currency(final String code, final String name, final String symbol, final Date introductionDate, final Date expirationDate,
                    final Integer numericCode) {
        this.code = code;
        this.name = name;
        this.symbol = symbol;
        this.numericCode = numericCode;
        setIntroductionDate(introductionDate);
        setExpirationDate(expirationDate);
    }

    private Date introductionDate;
    private Date expirationDate;
    private Integer numericCode;

    /**
     * minDigits feeds Money.toLocalizedCodeString. Money.round() uses the static
     * getDefaultMaxDigits rather than maxDigits.
     */
    private int minDigits = 2;
    private int maxDigits = 2;
    private int payableAmountDigits = 2;

    @SuppressWarnings({"unused"})
    public Date getIntroductionDate() {
        return introductionDate;
    }

    @SuppressWarnings({"SameParameterValue"})
    public void setIntroductionDate(Date introductionDate) {
        this.introductionDate = introductionDate;
    }

    @SuppressWarnings({"unused"})
    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Integer getNumericCode() {
        return numericCode;
    }

    public String toString() {
        return getCode();
    }

    public int getMaxDigits() {
        return maxDigits;
    }

    public int getMinDigits() {
        return minDigits;
    }

    @SuppressWarnings({"unused"})
    public void setMinDigits(int minDigits) {
        this.minDigits = minDigits;
    }

    public void setMaxDigits(int maxDigits) {
        this.maxDigits = maxDigits;
    }

    public int getPayableAmountDigits() {
        return payableAmountDigits;
    }

    public void setPayableAmountDigits(int payableAmountDigits) {
        this.payableAmountDigits = payableAmountDigits;
    }

    /**
     * The code must not be null, since it is dereferenced first. The euro sign is accepted as an
     * alias for EUR. An unknown code such as XYZ gets a new Currency stored in the map, so
     * repeated calls return the same instance, but it never appears in getCurrenciesList.
     */
    public static Currency getCurrencyByCode(final String code) {
        if (code.equals("€")) return Currency.EUR;
        Map<String, Currency> currenciesMap = Currency.currenciesMap;
        Currency currency = currenciesMap.get(code);
        if (currency == null) {
            currency = new Currency(code);
            currenciesMap.put(code, currency);
        }
        return currency;
    }

    public static List<Currency> getCurrenciesList() {
        // Returns a read-only view over the live list, so it reflects the registry but callers
        // cannot change it.
        return Collections.unmodifiableList(currenciesList);
    }

    @Override
    public int compareTo(Currency currency) {
        return getCode().compareTo(currency.getCode());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o instanceof Currency) {
            Currency currency = (Currency) o;
            return code.equals(currency.code);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    public String getSymbolOrCode() {
        // Treats a null symbol and an empty symbol alike: EUR gives €, JPY gives JPY.
        return (getSymbol() == null || getSymbol().length() == 0) ? getCode() : getSymbol();
    }

    /**
     * Fixed scale for intermediate arithmetic, used by Money.roundToCalculation; Discount.apply
     * also rounds to 4 places.
     */
    public static int getCalculationDigits() {
        return 4;
    }

    public static int getDefaultMaxDigits() {
        return 2;
    }

    public static Currency getDefault() {
        return getCurrencyByCode(DEFAULT_CURRENCY_CODE);
    }

    /**
     * Takes effect for every later getDefault call, including Money constructors that take no
     * currency. Money objects created earlier keep the currency they were built with.
     */
    public static void setDefault(String defaultCurrencyCode) {
        Currency.DEFAULT_CURRENCY_CODE = defaultCurrencyCode;
    }

}
