/*
 * Builds printable draft documents from a closed order: dispatch documents and representations
 * through getSalesDocumentPrint, and invoices through getInvoicePrint. Both load the POS settings,
 * choose a print subclass, fill it through the shared setCommonData and addLines helpers, and then
 * set the void state. The subclass is chosen by closing document type for sales documents and by
 * brand for invoices. Brand-specific casts later on rely on that choice, so the brand switch and
 * the casts must stay in step.
 */
package si.quasara.simpos.client.android.core.activity.print;

import android.content.Context;
import android.util.Base64;

import com.dranenia.rksvlib.RKSVUtils;

import java.util.List;

import si.quasara.android.commons.printer.prints.AutInvoiceDraftPrint;
import si.quasara.android.commons.printer.prints.CzInvoiceDraftPrint;
import si.quasara.android.commons.printer.prints.DispatchDocumentDraftPrint;
import si.quasara.android.commons.printer.prints.InvoiceDraftPrint;
import si.quasara.android.commons.printer.prints.PartySummary;
import si.quasara.android.commons.printer.prints.RepresentationDraftPrint;
import si.quasara.android.commons.printer.prints.SalesDocumentDraftPrint;
import si.quasara.android.commons.printer.prints.SalesDocumentPrintLine;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.core.Mediator;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.GeographicAddress;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.fiscalisation.aut.AutFiscalisationHelper;
import si.quasara.simpos.client.android.fiscalisation.cz.PkpEncoder;
import si.quasara.simpos.client.android.fiscalisation.cz.data.PkpItems;
import si.quasara.simpos.client.android.fiscalisation.cz.exception.CzFiscSecurityException;

public class SimposSalesDocumentPrintFactory
{

    /**
     * Only DISPATCH_DOCUMENT and REPRESENTATION orders get through; any other closing document
     * type, INVOICE included, makes createSalesDocumentPrint throw IllegalArgumentException before
     * any data is set.
     */
    public static SalesDocumentDraftPrint getSalesDocumentPrint(Context context, Order order)
    {
        PosSettings posSettings = new PosSettingsEntityManager(context).load();

        SalesDocumentDraftPrint print = createSalesDocumentPrint(context, order);
        setCommonData(context, order, posSettings, print);
        addLines(order, print);
        print.setVoided(order.isVoided());
        print.setVoidReason(order.getVoidReason());

        return print;
    }

    private static SalesDocumentDraftPrint createSalesDocumentPrint(Context context, Order order)
    {
        switch (order.getClosingDocumentType())
        {
            case DISPATCH_DOCUMENT:
                return new DispatchDocumentDraftPrint(context);

            case REPRESENTATION:
                return new RepresentationDraftPrint(context);

            default:
                throw new IllegalArgumentException("Not implemented yet");
        }
    }

    /**
     * Convenience overload with full-size layout and no all-invoices description.
     */
    public static InvoiceDraftPrint getInvoicePrint(Context context, Order order, int printCount)
    {
        return getInvoicePrint(context, order, printCount, false, false);
    }

    /**
     * shortReceipt switches the print to compact mode, printAllInvoices adds a document
     * description from resources, and printCount is passed to the print unchanged.
     */
    public static InvoiceDraftPrint getInvoicePrint(Context context,
                                                    Order order,
                                                    int printCount,
                                                    boolean shortReceipt,
                                                    boolean printAllInvoices)
    {
        PosSettings posSettings = new PosSettingsEntityManager(context).load();

        InvoiceDraftPrint print = getInvoicePrint(context);
        print.setCompactMode(shortReceipt);

        if (printAllInvoices)
            print.setAdditionalDocumentDescription(
                    context.getString(R.string.print_all_invoices_document_description));

        setCommonData(context, order, posSettings, print);
        addPayments(print, order.getPayments());
        addLines(order, print);
        print.setVoided(order.isVoided());
        print.setVoidReason(order.getVoidReason());
        print.setPrintCount(printCount);
        print.setPrintQrCode(shouldPrintQrCode());

        // The checksum decides whether tax references appear. With a non-empty checksum the
        // reference is always printed, and a null or empty reference is replaced by a fixed
        // placeholder text. With a null or empty checksum neither field is set, even if a
        // reference exists.
        String protectedTaxRef = order.getTaxChecksum();
        if (protectedTaxRef != null && protectedTaxRef.length() > 0)
        {
            print.setProtectedTaxReference(protectedTaxRef);

            String taxRef = order.getTaxReference();
            if (taxRef == null || taxRef.isEmpty())
                taxRef = "Ni povezave";
            print.setTaxReference(taxRef);
        }

        // Print AUT specific values
        if (Branding.getBrand().isMicropos())
        {
            // The cast depends on getInvoicePrint returning AutInvoiceDraftPrint for MICROPOS; the
            // document name stays null when the order has no special invoice type.
            AutInvoiceDraftPrint autPrint = (AutInvoiceDraftPrint) print;
            String taxRef = order.getTaxReference();
            autPrint.setDocumentName(order.getSpecialInvoiceType() == null ? null :
                    order.getSpecialInvoiceType().getDocumentName(context));

            // The tax reference is read as a JWS compact representation, which RKSVUtils converts
            // into the QR payload; without a reference neither the QR value nor the error flag is
            // set.
            if (!StringUtils.isEmptyOrNull(taxRef))
            {
                autPrint.setQrCodeValue(RKSVUtils.getQRCodeRepresentationFromJWSCompactRepresentation(taxRef));
                autPrint.setSignatureError(AutFiscalisationHelper.isSignatureError(taxRef));
            }
        }

        return print;
    }

    /**
     * Gives the Austrian print for MICROPOS and the Czech one for NOVUM or any other brand whose
     * isNovum() is true; every other brand gets the plain invoice print.
     */
    private static InvoiceDraftPrint getInvoicePrint(Context context)
    {
        switch (Branding.getBrand())
        {
            case SIMPOS_LITE:
                return new InvoiceDraftPrint(context);
            case MICROPOS:
                return new AutInvoiceDraftPrint(context);
            case NOVUM:
                return new CzInvoiceDraftPrint(context);
            default:
                return Branding.getBrand().isNovum() ? new CzInvoiceDraftPrint(context) : new InvoiceDraftPrint(context);
        }
    }

    private static boolean shouldPrintQrCode()
    {
        return !Branding.getBrand().isNovum();

    }


    /**
     * Each order line becomes one print line, with the tax rate percentage used for both tax
     * labels. The currency is overwritten on every pass, so the print gets the last line's
     * currency code; an order with no lines leaves it as an empty string.
     */
    private static void addLines(Order order, SalesDocumentDraftPrint print)
    {
        String currency = "";
        for (Line line : order.getLines())
        {
            currency = line.getUnitPrice().getBaseNetPrice().getCurrency().getCode();

            SalesDocumentPrintLine printLine = new SalesDocumentPrintLine(
                    line.getName(),
                    line.getProduct().getDescription(),
                    line.getQuantity(),
                    line.getUnitPrice(),
                    line.getTotal(),
                    line.getTotal().getTaxRate().getPercentage().toString(),
                    line.getTotal().getTaxRate().getPercentage().toString(),
                    line.getComment(),
                    line.getProduct().getPreparationPointId());

            print.addLine(printLine);
        }

        print.setCurrencyCode(currency);
    }

    private static void setCommonData(Context context,
                                      Order order,
                                      PosSettings posSettings,
                                      SalesDocumentDraftPrint print)
    {
        print.setFooter(posSettings.getPosReceiptFooter());
        print.setHeader(posSettings.getPosReceiptHeader());
        print.setVendorVatLiable(order.isVendorVatLiable());
        print.setVatNumber(VendorProvider.getVendor(context).getTaxNumber());
        print.setWorkstationId(order.getClosingDocumentNumber().getWorkstationId());
        print.setOrgUnitId(order.getClosingDocumentNumber().getOrgUnitId());
        print.setNumber(order.getClosingDocumentNumber().toFormattedString());
        print.setTimestamp(order.getClosingTimestamp().toJavaDate());
        print.setComment(order.getComment());
        // The digits extracted from the vendor tax number are parsed with Long.valueOf, which
        // throws NumberFormatException on an empty string or a value beyond the long range.
        print.setVendorTaxNumber(Long.valueOf(StringUtils.extractDigits(
                VendorProvider.getVendor(context).getTaxNumber())));

        // On the invoice path, Novum brands always get a CzInvoiceDraftPrint, which makes this
        // cast hold; the sales-document path never reaches it because it rejects INVOICE orders.
        if (Branding.getBrand().isNovum() && order.getClosingDocumentType() == ClosingDocumentType.INVOICE)
            ((CzInvoiceDraftPrint) print).setPkp(getPkp(context, order));

        if (order.getServicePointInstance() != null && order.getServicePointInstance().getServicePoint() != null)
            print.setServicePointsLabel(order.getServicePointInstance().getMainText());

        // Prodajalec
        print.setSalesAgentName(order.getSalesAgentPublicName());

        // Oznaka COMMERCIAL
        if (Mediator.isPrintCommercial(context))
            print.setCommercial(context.getString(R.string.commercial));

        // Kupec
        Party purchaser = order.getPurchaser();
        if (purchaser != null)
        {
            GeographicAddress address = purchaser.getGeographicAddress();

            // Taxable purchasers are identified by VAT ID and others by tax number. A missing
            // address gives empty street, zip code and city, and the last field is always empty.
            PartySummary customer = new PartySummary(
                    purchaser.getName(),
                    purchaser.isTaxablePerson() ? purchaser.getVatId() : purchaser.getTaxNumber(),
                    address == null ? "" : address.getAddressLine1(),
                    address == null ? "" : address.getZipCode(),
                    address != null ? address.getCity() : "",
                    "");

            print.setCustomer(customer);
        }
    }


    /**
     * Builds PKP items from the vendor tax number and the order, then Base64-encodes the encoded
     * bytes without line breaks. On CzFiscSecurityException the stack trace is printed and an
     * empty string is returned, so the invoice is still built, with an empty PKP.
     */
    private static String getPkp(Context context, Order order)
    {
        String vendorTaxNumber = VendorProvider.getVendor(context).getTaxNumber();
        PkpItems items = new PkpItems(vendorTaxNumber, order);
        try
        {
            return Base64.encodeToString(PkpEncoder.getEncodedPkp(context, items), Base64.NO_WRAP);
        }
        catch (CzFiscSecurityException e)
        {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Each payment becomes one text entry: the method name, a space, and the rounded amount as
     * formatted by toLocalizedCodeString.
     */
    private static void addPayments(InvoiceDraftPrint print, List<Payment> payments)
    {
        for (Payment payment : payments)
            print.addPayment(payment.getMethod().getName() + " " + payment.getAmount().round().toLocalizedCodeString());
    }
}
