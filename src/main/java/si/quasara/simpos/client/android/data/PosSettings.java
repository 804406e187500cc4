/*
 * Settings bean for a POS: currency, three preparation-point strings, receipt header and footer,
 * default locale, four behaviour flags, two price rules and nested Z-report settings. Nothing here
 * computes; every field is a plain read-write property. Object-valued fields start null, except
 * the two price rules and the Z-report settings, which are created up front.
 */
package si.quasara.simpos.client.android.data;

import java.util.Locale;

import si.quasara.android.commons.data.Entity;
import si.quasara.simpos.client.android.db.PriceRule;

public class PosSettings extends Entity {

    /**
     * Null until set; no default currency is chosen here.
     */
    private String currencyCode;
    /**
     * Three fixed slots rather than a list, so adding a fourth point means new fields and
     * accessors.
     */
    private String preparationPoint1;
    private String preparationPoint2;
    private String preparationPoint3;
    private String posReceiptHeader;
    private String posReceiptFooter;
    private Locale defaultLocale;
    /**
     * Of the four flags, only printZReportAtEndOfSale starts true.
     */
    private boolean logoutAfterIssuingReceipt = false;
    private boolean printZReportAtEndOfSale = true;
    /**
     * Each in-use flag is independent of its rule object, so turning a flag off keeps that rule's
     * settings for later.
     */
    private boolean happyHourPricesInUse = false;
    private boolean specialEventPricesInUse = false;
    /**
     * Created eagerly so the getters never return null unless a setter stores null.
     */
    private PriceRule happyHourPriceRule = new PriceRule();
    private PriceRule specialEventPriceRule = new PriceRule();
    private ZReportSettings zReportSettings = new ZReportSettings();

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getPreparationPoint1() {
        return preparationPoint1;
    }

    public void setPreparationPoint1(String preparationPoint1) {
        this.preparationPoint1 = preparationPoint1;
    }

    public String getPreparationPoint2() {
        return preparationPoint2;
    }

    public void setPreparationPoint2(String preparationPoint2) {
        this.preparationPoint2 = preparationPoint2;
    }

    public String getPreparationPoint3() {
        return preparationPoint3;
    }

    public void setPreparationPoint3(String preparationPoint3) {
        this.preparationPoint3 = preparationPoint3;
    }

    public String getPosReceiptHeader() {
        return posReceiptHeader;
    }

    public void setPosReceiptHeader(String posReceiptHeader) {
        this.posReceiptHeader = posReceiptHeader;
    }

    public String getPosReceiptFooter() {
        return posReceiptFooter;
    }

    public void setPosReceiptFooter(String posReceiptFooter) {
        this.posReceiptFooter = posReceiptFooter;
    }

    public Locale getDefaultLocale() {
        return defaultLocale;
    }

    public void setDefaultLocale(Locale defaultLocale) {
        // A null locale is stored as it is; no fallback is applied here.
        this.defaultLocale = defaultLocale;
    }

    public boolean isLogoutAfterIssuingReceipt() {
        return logoutAfterIssuingReceipt;
    }

    public void setLogoutAfterIssuingReceipt(boolean logoutAfterIssuingReceipt) {
        this.logoutAfterIssuingReceipt = logoutAfterIssuingReceipt;
    }

    public boolean isPrintZReportAtEndOfSale() {
        return printZReportAtEndOfSale;
    }

    public void setPrintZReportAtEndOfSale(boolean printZReportAtEndOfSale) {
        this.printZReportAtEndOfSale = printZReportAtEndOfSale;
    }

    public PriceRule getHappyHourPriceRule() {
        return happyHourPriceRule;
    }

    /**
     * Replaces the whole rule object; the previous one is not merged into it.
     */
    public void setHappyHourPriceRule(PriceRule happyHourPriceRule) {
        this.happyHourPriceRule = happyHourPriceRule;
    }

    public PriceRule getSpecialEventPriceRule() {
        return specialEventPriceRule;
    }

    public void setSpecialEventPriceRule(PriceRule specialEventPriceRule) {
        this.specialEventPriceRule = specialEventPriceRule;
    }

    public boolean isHappyHourPricesInUse() {
        return happyHourPricesInUse;
    }

    public void setHappyHourPricesInUse(boolean happyHourPricesInUse) {
        this.happyHourPricesInUse = happyHourPricesInUse;
    }

    public boolean isSpecialEventPricesInUse() {
        return specialEventPricesInUse;
    }

    public void setSpecialEventPricesInUse(boolean specialEventPricesInUse) {
        this.specialEventPricesInUse = specialEventPricesInUse;
    }

    /**
     * Returns the nested object itself, so edits made through it change these settings directly.
     */
    public ZReportSettings getzReportSettings() {
        return zReportSettings;
    }

    public void setzReportSettings(ZReportSettings zReportSettings) {
        this.zReportSettings = zReportSettings;
    }

}
