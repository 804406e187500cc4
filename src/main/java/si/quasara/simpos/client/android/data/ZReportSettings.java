/*
 * Serializable holder of on/off choices for the Z report plus a day-boundary timestamp. Every flag
 * starts false and dayBoundary starts null, so a new instance has every option switched off. The
 * setters store values as given and do not enforce any dependency between flags; for example, the
 * cancelled-invoice details flag can be true while the cancelled-invoices flag is false. Because
 * the class implements Serializable, a non-null dayBoundary is serialized with it, which requires
 * its Timestamp type to be serializable too.
 */
package si.quasara.simpos.client.android.data;

import java.io.Serializable;

import si.quasara.android.commons.datetime.Timestamp;

public class ZReportSettings implements Serializable {

    /**
     * The explicit false initializers match the Java default for boolean fields, so every option
     * is off until a setter turns it on.
     */
    private boolean printZReportAtEndOfSale = false;
    private boolean showRevenueOnZReport = false;
    /**
     * This flag works the other way from most of its neighbours: true removes something from the
     * report, and false, the default, leaves it in.
     */
    private boolean hideCashPaymentOnZReport = false;
    private boolean printInvoiceNumbersOnZReport = false;
    private boolean printCancelledInvoicesOnZReport = false;
    /**
     * Stored independently of printCancelledInvoicesOnZReport; this class does not require that
     * flag to be true when this one is set.
     */
    private boolean printCancelledInvoicesDetailsOnZReport = false;
    private boolean printInternalOrdersOnZReport = false;
    private boolean printDispatchDocumentsOnZReport = false;
    private boolean printRepresentationOnZReport = false;
    private boolean printWriteOffOnZReport = false;
    private boolean printUsersDataOnZReport = false;
    /**
     * Independent of printUsersDataOnZReport here; setting one does not change the other.
     */
    private boolean printReceiptDiscountsWithUserData = false;
    private boolean printTaxesByPaymentMethodsOnZReport = false;
    private boolean printProductTypeGroupsReportOnZReport = false;
    private boolean printSalesIntervalOnZReport = false;

    /**
     * The only field without an initializer, so it is null on a new instance until setDayBoundary
     * is called.
     */
    private Timestamp dayBoundary;

    public boolean isPrintZReportAtEndOfSale() {
        return printZReportAtEndOfSale;
    }

    public void setPrintZReportAtEndOfSale(boolean printZReportAtEndOfSale) {
        this.printZReportAtEndOfSale = printZReportAtEndOfSale;
    }

    public boolean isShowRevenueOnZReport() {
        return showRevenueOnZReport;
    }

    public void setShowRevenueOnZReport(boolean showRevenueOnZReport) {
        this.showRevenueOnZReport = showRevenueOnZReport;
    }

    public boolean isHideCashPaymentOnZReport() {
        return hideCashPaymentOnZReport;
    }

    public void setHideCashPaymentOnZReport(boolean hideCashPaymentOnZReport) {
        this.hideCashPaymentOnZReport = hideCashPaymentOnZReport;
    }

    public boolean isPrintInvoiceNumbersOnZReport() {
        return printInvoiceNumbersOnZReport;
    }

    public void setPrintInvoiceNumbersOnZReport(boolean printInvoiceNumbersOnZReport) {
        this.printInvoiceNumbersOnZReport = printInvoiceNumbersOnZReport;
    }

    public boolean isPrintCancelledInvoicesOnZReport() {
        return printCancelledInvoicesOnZReport;
    }

    public void setPrintCancelledInvoicesOnZReport(boolean printCancelledInvoicesOnZReport) {
        this.printCancelledInvoicesOnZReport = printCancelledInvoicesOnZReport;
    }

    public boolean isPrintCancelledInvoicesDetailsOnZReport() {
        return printCancelledInvoicesDetailsOnZReport;
    }

    public void setPrintCancelledInvoicesDetailsOnZReport(boolean printCancelledInvoicesDetailsOnZReport) {
        this.printCancelledInvoicesDetailsOnZReport = printCancelledInvoicesDetailsOnZReport;
    }

    public boolean isPrintInternalOrdersOnZReport() {
        return printInternalOrdersOnZReport;
    }

    public void setPrintInternalOrdersOnZReport(boolean printInternalOrdersOnZReport) {
        this.printInternalOrdersOnZReport = printInternalOrdersOnZReport;
    }

    public boolean isPrintDispatchDocumentsOnZReport() {
        return printDispatchDocumentsOnZReport;
    }

    public void setPrintDispatchDocumentsOnZReport(boolean printDispatchDocumentsOnZReport) {
        this.printDispatchDocumentsOnZReport = printDispatchDocumentsOnZReport;
    }

    public boolean isPrintRepresentationOnZReport() {
        return printRepresentationOnZReport;
    }

    public void setPrintRepresentationOnZReport(boolean printRepresentationOnZReport) {
        this.printRepresentationOnZReport = printRepresentationOnZReport;
    }

    public boolean isPrintWriteOffOnZReport() {
        return printWriteOffOnZReport;
    }

    public void setPrintWriteOffOnZReport(boolean printWriteOffOnZReport) {
        this.printWriteOffOnZReport = printWriteOffOnZReport;
    }

    public boolean isPrintUsersDataOnZReport() {
        return printUsersDataOnZReport;
    }

    public void setPrintUsersDataOnZReport(boolean printUsersDataOnZReport) {
        this.printUsersDataOnZReport = printUsersDataOnZReport;
    }

    public boolean isPrintReceiptDiscountsWithUserData() {
        return printReceiptDiscountsWithUserData;
    }

    public void setPrintReceiptDiscountsWithUserData(boolean printReceiptDiscountsWithUserData) {
        this.printReceiptDiscountsWithUserData = printReceiptDiscountsWithUserData;
    }

    public boolean isPrintTaxesByPaymentMethodsOnZReport() {
        return printTaxesByPaymentMethodsOnZReport;
    }

    public void setPrintTaxesByPaymentMethodsOnZReport(boolean printTaxesByPaymentMethodsOnZReport) {
        this.printTaxesByPaymentMethodsOnZReport = printTaxesByPaymentMethodsOnZReport;
    }

    public boolean isPrintProductTypeGroupsReportOnZReport() {
        return printProductTypeGroupsReportOnZReport;
    }

    public void setPrintProductTypeGroupsReportOnZReport(boolean printProductTypeGroupsReportOnZReport) {
        this.printProductTypeGroupsReportOnZReport = printProductTypeGroupsReportOnZReport;
    }

    public boolean isPrintSalesIntervalOnZReport() {
        return printSalesIntervalOnZReport;
    }

    public void setPrintSalesIntervalOnZReport(boolean printSalesIntervalOnZReport) {
        this.printSalesIntervalOnZReport = printSalesIntervalOnZReport;
    }

    public Timestamp getDayBoundary() {
        return dayBoundary;
    }

    /**
     * Accepts null, which returns the field to its initial unset state.
     */
    public void setDayBoundary(Timestamp dayBoundary) {
        this.dayBoundary = dayBoundary;
    }
}
