/*
 * Maps numeric tax percentages to fixed tax categories, each carrying the label string returned by
 * getTaxTypeString.
 */
package si.quasara.simpos.client.android.fiscalisation.aut;

import java.math.BigDecimal;

public enum AutTaxType {
    SATZ_NORMAL("Satz-Normal"),
    SATZ_ERMAESSIGT_1("Satz-Ermaessigt-1"),
    SATZ_ERMAESSIGT_2("Satz-Ermaessigt-2"),
    SATZ_ERMAESSIGT_3("Satz-Ermaessigt-3"),
    SATZ_NULL("Satz-Null"),
    SATZ_BESONDERS("Satz-Besonders");

    private String taxTypeString;

    AutTaxType(final String taxTypeString) {
        this.taxTypeString = taxTypeString;
    }

    public String getTaxTypeString() {
        return taxTypeString;
    }

    /**
     * Matches with compareTo, so scale is ignored: 20, 20.0 and 20.00 all give SATZ_NORMAL, and 19
     * gives SATZ_BESONDERS. Any other rate, such as 7 or 20.5, throws IllegalStateException, and a
     * null rate throws NullPointerException.
     */
    public static AutTaxType fromRate(final BigDecimal rate) {
        if (rate.compareTo(BigDecimal.valueOf(20)) == 0) {
            return SATZ_NORMAL;
        } else if (rate.compareTo(BigDecimal.valueOf(13)) == 0) {
            return SATZ_ERMAESSIGT_1;
        } else if (rate.compareTo(BigDecimal.valueOf(10)) == 0) {
            return SATZ_ERMAESSIGT_2;
        } else if (rate.compareTo(BigDecimal.valueOf(5)) == 0) {
            return SATZ_ERMAESSIGT_3;
        } else if (rate.compareTo(BigDecimal.valueOf(0)) == 0) {
            return SATZ_NULL;
        } else if (rate.compareTo(BigDecimal.valueOf(19)) == 0) {
            return SATZ_BESONDERS;
        } else {
            throw new IllegalStateException("Tax rate " + rate + " does not exist.");
        }
    }
}
