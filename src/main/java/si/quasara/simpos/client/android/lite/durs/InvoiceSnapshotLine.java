/*
 * Takes a snapshot of one order line: product name, quantity, discounted gross and net prices, and
 * its discounted net and tax placed in a low-VAT, high-VAT or untaxed bucket according to the
 * line's tax rate. No shown method changes the fields after construction. negate builds a
 * reversing copy with quantity and totals sign-flipped, for use where a line must be cancelled
 * out.
 */
package si.quasara.simpos.client.android.lite.durs;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Quantity;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.order.Line;

public class InvoiceSnapshotLine {
    private String productName;
    private Quantity quantity;
    private Money grossUnitPrice;
    private Money loTaxBase;
    private Money hiTaxBase;
    private Money noTaxBase;
    private Money grossTotal;
    private Money loTaxTotal;
    private Money hiTaxTotal;
    private Money netUnitPrice;

    /**
     * All prices are taken after discount. setTaxTotals must run here, or the base and tax getters
     * would return null.
     */
    public InvoiceSnapshotLine(Line line) {
        this.productName = line.getProduct().getName();
        this.quantity = line.getQuantity();
        this.grossUnitPrice = line.getUnitPrice().getDiscountedGrossPrice();
        this.grossTotal = line.getTotal().getDiscountedGrossPrice();
        this.netUnitPrice = line.getUnitPrice().getDiscountedNetPrice();
        setTaxTotals(line);
    }

    /**
     * Used only by negate. It leaves loTaxBase, hiTaxBase, noTaxBase and netUnitPrice null, so
     * those getters return null on a negated line.
     */
    private InvoiceSnapshotLine(String productName, Quantity quantity, Money grossUnitPrice, Money grossTotal, Money loTaxTotal, Money hiTaxTotal) {
        this.productName = productName;
        this.quantity = quantity;
        this.grossUnitPrice = grossUnitPrice;
        this.grossTotal = grossTotal;
        this.loTaxTotal = loTaxTotal;
        this.hiTaxTotal = hiTaxTotal;
    }

    public String getProductName() {
        return productName;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public Money getGrossUnitPrice() {
        return grossUnitPrice;
    }

    public Money getLoVat() {
        return loTaxTotal;
    }

    public Money getHiVat() {
        return hiTaxTotal;
    }

    public Money getLoVatBase() {
        return loTaxBase;
    }

    public Money getHiVatBase() {
        return hiTaxBase;
    }

    public Money getNoTaxBase() {
        return noTaxBase;
    }

    public Money getGrossTotal() {
        return grossTotal;
    }

    public Money getNetUnitPrice() {
        return netUnitPrice;
    }

    /**
     * Exactly one bucket gets the line's values and the rest are set to zero. For example, a
     * HI_VAT line with net 10 and tax 2.20 gives hiTaxBase 10 and hiTaxTotal 2.20. Any rate other
     * than LO_VAT or HI_VAT puts the net into noTaxBase, and no tax total is kept.
     */
    private void setTaxTotals(Line line){
        if(line.getTotal().getTaxRate().equals(SloTaxRateManager.LO_VAT)){
            loTaxBase = line.getTotal().getDiscountedNet();
            loTaxTotal = line.getTotal().getTax();
            hiTaxBase = Money.zero();
            hiTaxTotal = Money.zero();
            noTaxBase = Money.zero();
        }else if(line.getTotal().getTaxRate().equals(SloTaxRateManager.HI_VAT)){
            loTaxBase = Money.zero();
            loTaxTotal = Money.zero();
            hiTaxBase = line.getTotal().getDiscountedNet();
            hiTaxTotal = line.getTotal().getTax();
            noTaxBase = Money.zero();
        }else{
            loTaxBase = Money.zero();
            loTaxTotal = Money.zero();
            hiTaxBase = Money.zero();
            hiTaxTotal = Money.zero();
            noTaxBase = line.getTotal().getDiscountedNet();
        }
    }

    /**
     * Flips the sign of quantity, gross total and both tax totals but keeps the unit price
     * positive, so quantity 2 with total 5 becomes -2 and -5 at the same price.
     */
    public InvoiceSnapshotLine negate() {
        return new InvoiceSnapshotLine(
                productName,
                quantity.negate(),
                grossUnitPrice,
                grossTotal.negate(),
                loTaxTotal.negate(),
                hiTaxTotal.negate()
        );
    }

    /**
     * Always returns an empty string, whatever the line.
     */
    public String getProductCode() {
        return "";
    }
}
