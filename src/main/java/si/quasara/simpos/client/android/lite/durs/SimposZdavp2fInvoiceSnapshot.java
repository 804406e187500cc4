/*
 * Wraps one closed order as an invoice record for the tax export. It combines order fields with a
 * given list of lines, a given subset of payments and optional AmendData. The tax breakdown is
 * computed once in the constructor from the order's own tax lines and kept in an
 * InvoiceTaxesSummary, which all VAT getters read. Gross total and payment totals come from the
 * lists passed in instead. The amend getters read amendData, and the generator builds several of
 * these per order: one per payment group, plus a void record when needed.
 */
package si.quasara.simpos.client.android.lite.durs;

import android.content.Context;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.TaxLine;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.data.payment.PaymentMethodType;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.TaxesPerSeller;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.VatTax;
import si.quasara.simpos.client.android.lite.AvailablePaymentMethods;

public class SimposZdavp2fInvoiceSnapshot implements Zdavp2fInvoiceSnapshot {

    /**
     * Positions of the business unit, workstation and sequence parts in the hyphen-separated
     * number returned by getNumber.
     */
    static final int INVOICE_NUMBER_BU_PART_IDX = 0;
    static final int INVOICE_NUMBER_WORKSTATION_PART_IDX = 1;
    static final int INVOICE_NUMBER_SEQ_NO_PART_IDX = 2;

    private Context context;
    private Order order;
    private List<InvoiceSnapshotLine> lines;
    private List<Payment> payments;
    private Vendor vendor;
    private AmendData amendData;
    private InvoiceTaxesSummary taxesSummary;

    /**
     * Creates a snapshot without amend data, so isAmendSnapshot stays false until setAmendData is
     * called.
     */
    public SimposZdavp2fInvoiceSnapshot(Context context, Order order, List<InvoiceSnapshotLine> lines,
                                        List<Payment> payments, Vendor vendor) {
        this(context, order, lines, payments, vendor, null);
    }

    public SimposZdavp2fInvoiceSnapshot(Context context, Order order, List<InvoiceSnapshotLine> lines,
                                        List<Payment> payments, Vendor vendor, AmendData amendData) {
        this.context = context;
        this.order = order;
        this.lines = lines;
        this.payments = payments;
        this.vendor = vendor;
        this.amendData = amendData;
        // Taxes come from the order and not from the lines argument, so a snapshot built with
        // negated lines still reports the order's own tax figures.
        this.taxesSummary = new InvoiceTaxesSummary(getTaxes(order));
    }

    /**
     * A vendor that is not VAT liable gets the whole order gross total as an exempt taxable amount
     * and no VatTax entries. Otherwise each order tax line becomes one VatTax, with its rate
     * stripped of trailing zeros (9.50 becomes 9.5) and its net and tax totals rounded.
     */
    private TaxesPerSeller getTaxes(Order order) {
        TaxesPerSeller taxes = new TaxesPerSeller();
        if (!order.isVendorVatLiable()) {
            taxes.setExemptVATTaxableAmount(order.getGrossTotal().getAmount());
        } else {
            for (TaxLine taxLine : order.getTaxLines()) {
                VatTax vatTax = new VatTax(taxLine.getTaxRate().getPercentage().getValue().stripTrailingZeros(),
                        taxLine.getNetTotal().round().getAmount(), taxLine.getTaxTotal().round().getAmount());
                taxes.addVatTax(vatTax);
            }
        }
        return taxes;
    }

    @Override
    public String getNumber() {
        return order.getClosingDocumentNumber().toFormattedString();
    }

    @Override
    public String getVendorName() {
        return vendor.getName();
    }

    @Override
    public boolean isVendorVatLiable() {
        return order.isVendorVatLiable();
    }

    /**
     * Both purchaser getters return an empty string when the order has no purchaser.
     */
    @Override
    public String getPurchaserName() {
        Party person = order.getPurchaser();
        return person != null ? person.getName() : "";
    }

    @Override
    public String getPurchaserVatId() {
        Party person = order.getPurchaser();
        return person != null ? person.getVatId() : "";
    }

    /**
     * Sums the gross totals of this snapshot's lines starting from zero. An empty list gives zero,
     * and the negated lines of a void record give a negative total.
     */
    @Override
    public Money getGrossTotal() {
        Money grossTotal = Money.zero();
        for (InvoiceSnapshotLine line : lines) {
            grossTotal = grossTotal.add(line.getGrossTotal());
        }
        return grossTotal;
    }

    /**
     * Adds up every payment whose method is in the card method list, so several card payments are
     * combined into one amount.
     */
    @Override
    public Money getCardPayment() {
        List<PaymentMethod> cardMethods = AvailablePaymentMethods.getCardMethods();
        Money cardPayment = Money.zero();
        for (Payment payment : payments) {
            if (cardMethods.contains(payment.getMethod())) {
                cardPayment = cardPayment.add(payment.getAmount());
            }
        }
        return cardPayment;
    }

    /**
     * Returns the amount of the first payment whose method type is CASH, without summing further
     * cash payments, or zero when there is none.
     */
    @Override
    public Money getCashPayment() {
        for (Payment payment : payments) {
            if (payment.getMethod().getType().equals(PaymentMethodType.CASH)) {
                return payment.getAmount();
            }
        }
        return Money.zero();
    }

    /**
     * Returns the amount of the first payment that is neither CASH nor a card method, or zero when
     * none matches.
     */
    @Override
    public Money getOtherPayment() {
        List<PaymentMethod> cardMethods = AvailablePaymentMethods.getCardMethods();
        for (Payment payment : payments) {
            if (!payment.getMethod().getType().equals(PaymentMethodType.CASH) &&
                    ! cardMethods.contains(payment.getMethod())) {
                return payment.getAmount();
            }
        }
        return Money.zero();
    }

    @Override
    public Date getInvoiceTimestamp() {
        return order.getClosingTimestamp().toJavaDate();
    }

    @Override
    public boolean isAmendSnapshot() {
        return amendData != null;
    }

    /**
     * This and the next three getters dereference amendData, which is null unless amend data was
     * passed in or set, so callers check isAmendSnapshot first.
     */
    @Override
    public String getAmendReason() {
        return amendData.getReason();
    }

    @Override
    public String getAmendType() {
        return amendData.getType().getDescription();
    }

    @Override
    public Date getAmendTimestamp() {
        return amendData.getTimestamp();
    }

    @Override
    public String getAmendPersonFullName() {
        return amendData.getPersonFullName();
    }

    /**
     * Lines are printed for ordinary invoices and for void records but not for payment-change
     * records; isAmountShown applies the same rule.
     */
    @Override
    public boolean isLinePrintNecessary() {
        return ! isAmendSnapshot() || amendData.getType().equals(AmendData.AmendType.VOID);
    }

    @Override
    public List<InvoiceSnapshotLine> getLinesForPrint() {
        return Collections.unmodifiableList(lines);
    }

    @Override
    public boolean isAmountShown() {
        return ! isAmendSnapshot() || amendData.getType().equals(AmendData.AmendType.VOID);
    }

    /**
     * Same rule as isAmountShown, except that payment-change records also show payment amounts.
     */
    @Override
    public boolean isPaymentAmountShown() {
        return ! isAmendSnapshot() || amendData.getType().equals(AmendData.AmendType.VOID) ||
                amendData.getType().equals(AmendData.AmendType.PAYMENT_CHANGE);
    }

    /**
     * Turns an already built snapshot into an amend record; the generator uses this for every
     * payment group after the first.
     */
    public void setAmendData(AmendData amendData) {
        this.amendData = amendData;
    }

    @Override
    public boolean isVoidOrder() {
        return order.isVoidOrder();
    }

    /**
     * Splits getNumber() on hyphens and returns the part at idx. For a number like A-B-7, idx 2
     * gives 7. A number with fewer than idx+1 parts throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public String getInvoiceNumberPart(String closingDocNumber, int idx) {
        return getNumber().split("-")[idx];
    }

    @Override
    public String getInvoiceNumberBusinessUnitPart() {
        return getInvoiceNumberPart(getNumber(), INVOICE_NUMBER_BU_PART_IDX);
    }

    @Override
    public String getInvoiceNumberWorkstationIdPart() {
        return getInvoiceNumberPart(getNumber(), INVOICE_NUMBER_WORKSTATION_PART_IDX);
    }

    @Override
    public String getInvoiceNumberSequencePart() {
        return getInvoiceNumberPart(getNumber(), INVOICE_NUMBER_SEQ_NO_PART_IDX);
    }

    /**
     * These VAT base and total getters all delegate to the summary built in the constructor.
     */
    @Override
    public Money getHiVatBase() {
        return taxesSummary.getHiTaxBase();
    }

    @Override
    public Money getLoVatBase() {
        return taxesSummary.getLoTaxBase();
    }

    @Override
    public Money getLoVatTotal() {
        return taxesSummary.getLoTaxTotal();
    }

    @Override
    public Money getHiVatTotal() {
        return taxesSummary.getHiTaxTotal();
    }

    @Override
    public Money getTaxFreeBase() {
        return taxesSummary.getTaxFreeBase();
    }

    @Override
    public Money getNonTaxableBase() {
        return taxesSummary.getNonTaxableBase();
    }

    @Override
    public Money getReverseChargeTaxBase() {
        return taxesSummary.getReverseChargeTaxBase();
    }

    @Override
    public Money getFlatRateCompansationRateVatBase() {
        return taxesSummary.getFlatRateCompansationTaxBase();
    }

    @Override
    public Money getFlatRateCompansationRateVatTotal() {
        return taxesSummary.getFlatRateCompensationTaxTotal();
    }

    @Override
    public String getSalesAgentPublicName() {
        return order.getSalesAgentPublicName();
    }

    @Override
    public String getSalesAgentTaxNumber() {
        return order.getSalesAgentTaxNumber();
    }

    /**
     * The delayed-fiscalisation flag is a Boolean that may be null, and null counts as false.
     */
    @Override
    public boolean isInvoiceIssuedWithoutEor() {
        return order.isFiscalisedWithDelay() != null && order.isFiscalisedWithDelay() ? true : false;
    }

    /**
     * Each call creates a new OrderEntityManager and loads the order referenced by
     * getVoidedByThisOrder.
     */
    @Override
    public Order getVoidedOrder() {
        return new OrderEntityManager(context).load(order.getVoidedByThisOrder().getOrderId());
    }

    @Override
    public String getZoi() {
        return order.getTaxChecksum();
    }

    @Override
    public String getEor() {
        return order.getTaxReference();
    }

    /**
     * Returns an empty string here, as getWorkstationName does.
     */
    @Override
    public String getAmendPersonUsername() {
        return "";
    }

    @Override
    public String getWorkstationName() {
        return "";
    }
}
