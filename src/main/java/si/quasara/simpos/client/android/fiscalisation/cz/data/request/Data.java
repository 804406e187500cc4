/*
 * A mutable bean for the seller side of a sale registration. It holds the VAT number, an optional
 * appointing VAT number, the premise and register ids, an InvoiceSummary and a regime flag.
 * getPkpItems combines the bean's own ids with the invoice summary's number, time and total, so
 * invoiceSummary must be set before it is called.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data.request;

import si.quasara.simpos.client.android.fiscalisation.cz.data.PkpItems;

public class Data {

    private String vatNumber; // DIC

    // Pokud zpráva není odeslána poplatníkem, je uveden v DIC_POPL
    // daňový subjekt za kterého účtenka vzniká,
    // a v DIC_POVER
    // poplatník, který danou zprávu ve skutečnosti odesílá

    private String appointingVatNumber;

    // IdPrevozny - ID of business premise/ organizational unit

    private long businessPremiseId;

    // IdPokl - ID of cash register
    private String cashRegisterId;

    // referenced all invoice details

    private InvoiceSummary invoiceSummary;

    // simplified sale regime (rezim)

    private boolean simplifiedSaleRegime;


    /**
     * Stores each argument as given, with no null or range checks.
     */
    public Data(String vatNumber, String appointingVatNumber, long businessPremiseId, String cashRegisterId,
                InvoiceSummary invoiceSummary, boolean simplifiedSaleRegime) {

        this.vatNumber=vatNumber;
        this.appointingVatNumber=appointingVatNumber;
        this.businessPremiseId=businessPremiseId;
        this.cashRegisterId=cashRegisterId;
        this.invoiceSummary=invoiceSummary;
        this.simplifiedSaleRegime=simplifiedSaleRegime;
    }


    public String getVatNumber() {
        return vatNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    public String getAppointingVatNumber() {
        return appointingVatNumber;
    }

    public void setAppointingVatNumber(String appointingVatNumber) {
        this.appointingVatNumber = appointingVatNumber;
    }

    public long getBusinessPremiseId() {
        return businessPremiseId;
    }

    public void setBusinessPremiseId(long businessPremiseId) {
        this.businessPremiseId = businessPremiseId;
    }

    public String getCashRegisterId() {
        return cashRegisterId;
    }

    public void setCashRegisterId(String cashRegisterId) {
        this.cashRegisterId = cashRegisterId;
    }

    public InvoiceSummary getInvoiceSummary() {
        return invoiceSummary;
    }

    public void setInvoiceSummary(InvoiceSummary invoiceSummary) {
        this.invoiceSummary = invoiceSummary;
    }

    public boolean isSimplifiedSaleRegime() {
        return simplifiedSaleRegime;
    }

    public void setSimplifiedSaleRegime(boolean simplifiedSaleRegime) {
        this.simplifiedSaleRegime = simplifiedSaleRegime;
    }


    /**
     * Throws NullPointerException if invoiceSummary is null. For the same values it yields the
     * same PkpItems that RegSaleDataMessage builds directly from the order.
     */
    public PkpItems getPkpItems() {
        return new PkpItems(vatNumber, businessPremiseId, cashRegisterId,
                invoiceSummary.getInvoiceNumber(),
                invoiceSummary.getInvoiceIssuedTimestamp(),
                invoiceSummary.getInvoiceTotalAmount());
    }

    /**
     * Null and "" both count as absent. RegSaleDataMessage passes "", so in messages built there
     * this returns false.
     */
    public boolean isAppointingVatNumber() {
        return appointingVatNumber != null && !appointingVatNumber.isEmpty();
    }


}
