/*
 * Collects the invoice figures of one Order. The number, issue time and gross total are copied at
 * construction. The per-rate tax bases and amounts are looked up on demand through
 * TaxesPerInvoice, keyed by CzTaxRateManager rates. The travel-service base, the three used-goods
 * bases and totalPaymentsIntended have no setters, so they stay Money.ZERO. Data.getPkpItems reads
 * the number, time and total from here.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data.request;

import java.util.Date;

import si.quasara.android.commons.data.Money;
import si.quasara.simpos.client.android.data.CzTaxRateManager;
import si.quasara.simpos.client.android.data.order.Order;

public class InvoiceSummary {

    private String invoiceNumber;  // referenced to order closing document number

    private Date invoiceIssuedTimestamp; // referenced to order closing timestamp

    /**
     * The ZERO default is replaced in the constructor by the order's gross total.
     */
    private Money invoiceTotalAmount = Money.ZERO;


    private TaxesPerInvoice taxesPerInvoice;

    // CestSluz - Cestovní služba (cestovní kancelář a agenti)
    private Money travelServiceBase = Money.ZERO;

    /**
     * This field and the used-goods and intended-payment fields below are never reassigned, so
     * their getters always return Money.ZERO.
     */
    private Money usedGoodsBasicRateBase = Money.ZERO;

    private Money usedGoodsFirstReducedRateBase = Money.ZERO;

    private Money usedGoodsSecondReducedRateBase = Money.ZERO;


    private Money totalPaymentsIntended = Money.ZERO;

    private Money totalPayments = Money.ZERO;



    /**
     * invoiceTotalAmount and totalPayments are both taken from getGrossTotal. An order with a
     * gross total of 121.00 therefore reports 121.00 for both.
     */
    public InvoiceSummary(Order order) {
        taxesPerInvoice = new TaxesPerInvoice(order);
        invoiceNumber = order.getClosingDocumentNumber().toString();
        invoiceIssuedTimestamp = order.getClosingTimestamp().toJavaDate();
        invoiceTotalAmount = order.getGrossTotal();
        totalPayments = order.getGrossTotal();
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public Date getInvoiceIssuedTimestamp() {
        return invoiceIssuedTimestamp;
    }

    public Money getInvoiceTotalAmount() {
        return invoiceTotalAmount;
    }

    /**
     * Tax base of the no-VAT rate of this invoice.
     */
    public Money getExemptedFromVatAmount(){
        // Returns Money.ZERO when the order has no tax line at the NO_VAT rate.
        return taxesPerInvoice.getTaxBase(CzTaxRateManager.NO_VAT);
    }

    public Money getBasicVatTaxBase() {
        // Each VAT base getter returns the net total of the order's tax line at that rate, and
        // each amount getter returns its tax total. Both give Money.ZERO when no line has that
        // rate.
        return taxesPerInvoice.getTaxBase(CzTaxRateManager.HI_VAT);
    }

    public Money getBasicVatTaxAmount() {
        return taxesPerInvoice.getTaxAmount(CzTaxRateManager.HI_VAT);
    }

    public Money getFirstReducedVatTaxBase() {
        return taxesPerInvoice.getTaxBase(CzTaxRateManager.LO1_VAT);
    }

    public Money getFirstReducedVatTaxAmount() {
        return taxesPerInvoice.getTaxAmount(CzTaxRateManager.LO1_VAT);
    }

    public Money getSecondReducedVatTaxBase() {
        return taxesPerInvoice.getTaxBase(CzTaxRateManager.LO2_VAT);
    }

    public Money getSecondReducedVatTaxAmount() {
        return taxesPerInvoice.getTaxAmount(CzTaxRateManager.LO2_VAT);
    }

    public Money getTravelServiceBase() {
        return travelServiceBase;
    }

    public Money getUsedGoodsBasicRateBase() {
        return usedGoodsBasicRateBase;
    }


    public Money getUsedGoodsFirstReducedRateBase() {
        return usedGoodsFirstReducedRateBase;
    }

    public Money getUsedGoodsSecondReducedRateBase() {
        return usedGoodsSecondReducedRateBase;
    }

    public Money getTotalPaymentsIntended() {
        return totalPaymentsIntended;
    }

    public Money getTotalPayments() {
        return totalPayments;
    }
}
