/*
 * Defines the read accessors for one invoice record: the number and its parts, vendor and
 * purchaser, totals split by payment kind, and VAT bases and totals by rate group. It also covers
 * fiscal codes and amend details, with flags that say which lines and amounts to print. A void or
 * a payment change appears as a separate record whose amend getters give reason, type, time and
 * person.
 */
package si.quasara.simpos.client.android.lite.durs;

import java.util.Date;
import java.util.List;

import si.quasara.android.commons.data.Money;
import si.quasara.simpos.client.android.data.order.Order;

public interface Zdavp2fInvoiceSnapshot {

    String getNumber();

    String getVendorName();

    boolean isVendorVatLiable();

    String getPurchaserName();

    String getPurchaserVatId();

    Money getGrossTotal();

    Money getCardPayment();

    Money getCashPayment();

    Money getOtherPayment();

    Date getInvoiceTimestamp();

    /**
     * In the shown implementation, the amend getters that follow require this to be true.
     */
    boolean isAmendSnapshot();

    String getAmendReason();

    String getAmendType();

    Date getAmendTimestamp();

    String getAmendPersonFullName();

    String getAmendPersonUsername();

    boolean isLinePrintNecessary();

    List<InvoiceSnapshotLine> getLinesForPrint();

    boolean isAmountShown();

    boolean isPaymentAmountShown();

    boolean isVoidOrder();

    String getInvoiceNumberPart(String closingDocNumber, int idx);

    String getInvoiceNumberBusinessUnitPart();

    String getInvoiceNumberWorkstationIdPart();

    String getInvoiceNumberSequencePart();

    Money getHiVatBase();

    Money getLoVatBase();

    Money getLoVatTotal();

    Money getHiVatTotal();

    Money getTaxFreeBase();

    Money getNonTaxableBase();

    Money getReverseChargeTaxBase();

    Money getFlatRateCompansationRateVatBase();

    Money getFlatRateCompansationRateVatTotal();

    String getSalesAgentPublicName();

    String getSalesAgentTaxNumber();

    Order getVoidedOrder();

    boolean isInvoiceIssuedWithoutEor();

    String getWorkstationName();

    String getZoi();

    String getEor();

}
