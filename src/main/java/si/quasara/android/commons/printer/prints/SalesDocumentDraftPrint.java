/*
 * Lays out a sales document as receipt output on a DraftPrinter. Callers fill it through setters
 * and add methods, then call preparePrint, which appends the output for each copy through the
 * inherited addData and addNewLine. preparePrintCopy runs the sections in a fixed order: header,
 * customer, title, lines, discounts, total, taxes or the not-VAT-liable label, payments, timestamp
 * and agent, tax references, QR code, pre-footer, comment and footer. Totals and discounts are not
 * stored; they are recomputed from the line list each time they are needed. Subclasses supply the
 * number, the document name and the pre-footer, and may add extra-data keys, copy information and
 * org-unit details.
 */
package si.quasara.android.commons.printer.prints;

import android.content.Context;
import android.content.res.Resources;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import si.quasara.android.commons.DeviceHelper;
import si.quasara.android.commons.R;
import si.quasara.android.commons.barcodes.QrCode;
import si.quasara.android.commons.data.Discount;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.TaxPrintLinesBuilder;
import si.quasara.android.commons.fiscalisation.slo.QrCodeValueGenerator;
import si.quasara.android.commons.i18n.I18n;
import si.quasara.android.commons.printer.ColumnDefinition;
import si.quasara.android.commons.printer.DisplayPrinter;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.DraftPrinter;
import si.quasara.android.commons.utils.StringUtils;

public abstract class SalesDocumentDraftPrint extends DraftPrint {

    /**
     * Placeholder tax reference. hasTaxReference treats a stored value equal to it, ignoring case,
     * as no reference, and getEmptyTaxReferenceAlternative prints it when no reference is present.
     */
    private static final String NOT_FISCALIZED_TAX_REFERENCE = "Ni povezave";

    public static final SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("d.M.yyyy HH:mm:ss");

    public static final SimpleDateFormat SHORT_DATE_FORMAT_NO_SECONDS = new SimpleDateFormat("d.M.yyyy HH:mm");

    protected Context context;

    private String footer;

    private String comment;

    private String voidReason;

    private String commercial;

    /**
     * Kept sorted by key because the constructor makes it a TreeMap; setExtraData refills it in
     * place.
     */
    private Map<String, String> extraData;

    private String additionalDocumentDescription;

    /**
     * Preformatted payment lines; printPayments prints them right-aligned, one per line, and the
     * section is skipped when the list is empty.
     */
    private List<String> payments = new ArrayList<String>();

    private List<String> paymentMethods = new ArrayList<String>();

    private List<PaymentCodeAndAmount> originalPayments = new ArrayList<PaymentCodeAndAmount>();

    private String salesAgentPublicName = "";

    private Date documentTimestamp;

    protected boolean signatureError = false;

    private String currencyCode;

    private String taxReference;

    private String protectedTaxReference;

    private String vatNumber;

    private String orgUnitId;

    private String workstationId;

    private PartySummary customer;

    private String servicePointsLabel;

    /**
     * Number of copies printed per preparePrint call; zero or a negative value prints nothing.
     */
    private int numberOfCopies = 1;

    private List<SalesDocumentPrintLine> lines = new ArrayList<SalesDocumentPrintLine>();

    private boolean voided;

    /**
     * May be null; isDocumentDiscountSet checks for null and calls Discount.isSet before the
     * discount is ever applied.
     */
    private Discount documentDiscount;

    private boolean vendorVatLiable = true;

    /**
     * Compact mode drops the header, the blank line after the customer, the QR code, the footer
     * and the trailing empty lines.
     */
    private boolean compact = false;

    private long documentId;

    private Long vendorTaxNumber;

    private boolean printTestQrCode = false;

    /**
     * Caller switch for the real QR code only; the test QR code does not depend on it.
     */
    private boolean printQrCode = true;

    public abstract boolean mustHandlePrintCounter();

    public SalesDocumentDraftPrint(Context context) {
        this.context = context;
        extraData = new TreeMap<String, String>();
    }

    public void addPayment(String payment) {
        payments.add(payment);
    }

    /**
     * Clears the existing list before adding, so payments are replaced rather than appended.
     */
    public void replacePayments(String[] paymentArray) {
        payments.clear();
        for (String payment : paymentArray) {
            addPayment(payment);
        }
    }

    /**
     * Copies the given entries into the existing list, so later changes to the argument list do
     * not affect this print.
     */
    public void replaceOriginalPayments(List<PaymentCodeAndAmount> orgPayments) {
        originalPayments.clear();
        originalPayments.addAll(orgPayments);
    }

    public void addPaymentMethod(String paymentMethod) {
        paymentMethods.add(paymentMethod);
    }

    public void replacePaymentMethods(String[] paymentMethodArray) {
        paymentMethods.clear();
        for (String paymentMethod : paymentMethodArray) {
            addPaymentMethod(paymentMethod);
        }
    }

    /**
     * Returns the live list, so callers can change it directly.
     */
    public List<String> getPaymentMethods() {
        return paymentMethods;
    }

    public void setSalesAgentName(String salesAgentName) {
        this.salesAgentPublicName = salesAgentName;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void addLine(SalesDocumentPrintLine documentPrintLine) {
        lines.add(documentPrintLine);
    }

    /**
     * Read-only view of the live list: later addLine calls show through, but callers cannot modify
     * it.
     */
    protected List<SalesDocumentPrintLine> getLines() {
        return Collections.unmodifiableList(lines);
    }

    public void setFooter(String footer) {
        // The literal text "null", in any case, is stored as null, so no footer is printed.
        this.footer = footer != null && footer.equalsIgnoreCase("null") ? null : footer;
    }

    public void setNumberOfCopies(int numberOfCopies) {
        this.numberOfCopies = numberOfCopies;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setVoided(boolean voided) {
        this.voided = voided;
    }

    public void setCommercial(String commercial) {
        this.commercial = commercial;
    }

    public void setVoidReason(String voidReason) {
        this.voidReason = voidReason;
    }

    public void setDocumentDiscount(Discount documentDiscount) {
        this.documentDiscount = documentDiscount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Sums each line's base gross price (before any discount) without rounding, then rounds the
     * sum once to a payable amount.
     */
    public Money getTotalWithoutDiscounts() {
        Money total = new Money(BigDecimal.ZERO, currencyCode);
        for (SalesDocumentPrintLine line : lines) {
            total = total.add(line.getLinePrice().getBaseGrossPrice());
        }
        return total.roundToPayable();
    }

    /**
     * Without a document discount this equals the line-discounted total. With one, the discount is
     * applied to each line's discounted gross price and rounded per line before summing. For
     * example, 10% on lines of 10.00 and 5.00 gives 9.00 + 4.50 = 13.50.
     */
    public Money getTotal() {
        if (!isDocumentDiscountSet()) {
            return getTotalWithoutDocumentDiscount();
        }
        Money total = new Money(BigDecimal.ZERO, currencyCode);
        for (SalesDocumentPrintLine line : lines) {
            total =
                    total.add(documentDiscount.apply(line.getLinePrice().getDiscountedGrossPrice()).round());
        }
        return total.roundToPayable();
    }

    /**
     * Zero when no document discount is set, because getTotal then returns the same value.
     * printDiscounts relies on this, reading documentDiscount only when it exists.
     */
    private Money getDocumentDiscountAmount() {
        return getTotalWithoutDocumentDiscount().subtract(getTotal());
    }

    /**
     * Difference between the base and line-discounted totals; for example, a base of 20.00 and a
     * discounted total of 18.00 give 2.00.
     */
    private Money getOrderLinesDiscountAmount() {
        return getTotalWithoutDiscounts().subtract(getTotalWithoutDocumentDiscount());
    }

    /**
     * Rounds each line's discounted gross price before summing, then rounds the sum to a payable
     * amount.
     */
    private Money getTotalWithoutDocumentDiscount() {
        Money total = new Money(BigDecimal.ZERO, currencyCode);
        for (SalesDocumentPrintLine line : lines) {
            total = total.add(line.getLinePrice().getDiscountedGrossPrice().round());
        }
        return total.roundToPayable();
    }

    private boolean isDocumentDiscountSet() {
        return documentDiscount != null && documentDiscount.isSet();
    }

    /**
     * Groups the lines into per-tax summaries with TaxPrintLinesBuilder and sorts them by
     * TaxPrintLine's natural order.
     */
    private List<TaxPrintLine> getTaxLines() {
        List<TaxPrintLine> taxPrintLines = new TaxPrintLinesBuilder().processLines(lines).build();
        Collections.sort(taxPrintLines);
        return taxPrintLines;
    }

    Context getContext() {
        return context;
    }

    @Override
    public void preparePrint(DraftPrinter printer) {
        // Each copy is followed by two blank lines except the last.
        for (int i = 0; i < numberOfCopies; i++) {
            preparePrintCopy(printer);
            if (numberOfCopies > 1 && i < numberOfCopies - 1) {
                addNewLine(2);
            }
        }
    }

    private void preparePrintCopy(DraftPrinter printer) {
        Resources resources = context.getResources();

        // Every copy starts at single size and normal weight.
        addData(printer.setSingleSizeAndNormalWeight());
        // setFont sends a fixed byte sequence only on CHD6800 devices; it is repeated after the
        // sections that change the text size.
        setFont();

        addData(printer.setCenterAlignment());

        if (!compact) {
            printHeader(printer);
        }

        if (hasCustomer()) {
            printCustomer();
        }
        if (!compact) {
            addNewLine();
        }
        printDescriptionAndNumber(printer, resources);

        setFont();

        addNewLine(2);

        addData(printer.setLeftAlignment());

        printLines(printer);

        printDiscounts(printer, resources);
        printTotals(printer, resources);

        setFont();

        if (vendorVatLiable) {
            printTaxes(printer, resources);
        } else {
            printNotVatLiableLabel();
        }

        if (!payments.isEmpty()) {
            printPayments(printer);
        }

        addNewLine();

        // Puts the timestamp, without seconds, on the left and the sales agent name on the right
        // of the same line.
        String createdAt = SHORT_DATE_FORMAT_NO_SECONDS.format(documentTimestamp);
        addData(printer.getLeftRightLine(createdAt, salesAgentPublicName));

        if (!areNewLinesGreedy()) {
            addNewLine();
        }
        addData(StringUtils.toSingleLine(servicePointsLabel));

        printOrgUnitAndWorkStationDetails(printer);

        // Tax references are printed only when a protected tax reference exists; on the CHD6800
        // two blank lines come before them instead of one.
        if (hasProtectedTaxReference()) {
            addNewLine(DeviceHelper.isCHD6800() ? 2 : 1);
            printTaxReferences();
        }

        // The real QR code takes priority and the test code is only a fallback; when neither
        // prints, two blank lines keep the spacing.
        if (isAbleToPrintQrCode(printer)) {
            printQrCode(printer);
        } else if (printTestQrCode) {
            printTestQrCode(printer);
        } else {
            addNewLine(2);
        }

        printPreFooter(printer);

        printComment();

        if (!compact) {
            printFooter(printer);
        }

        // Trailing blank lines are skipped only on a CHD6800 that has a cutter; createEmptyLines
        // also skips them in compact mode.
        if (!DeviceHelper.isCHD6800() || !printer.hasCutter()) {
            createEmptyLines();
        }
    }

    /**
     * Requires all four: a non-empty value from provideQrCodeValue, non-compact mode, a printer
     * that is not a DisplayPrinter, and printQrCode enabled.
     */
    protected boolean isAbleToPrintQrCode(DraftPrinter printer) {
        return hasQrCodeValue() && !compact && !(printer instanceof DisplayPrinter) &&
                printQrCode;
    }

    protected boolean hasQrCodeValue() {
        return !StringUtils.isEmptyOrNull(provideQrCodeValue());
    }

    private void printQrCode(DraftPrinter printer) {
        addData(printer.setCenterAlignment());
        String qrCodeValue = provideQrCodeValue();
        QrCode qrCode = new QrCode(qrCodeValue);
        // On the CHD6800 the code is sent as the symbol-and-print data from QrCode; on other
        // devices its matrix is printed as a bitmap.
        if (DeviceHelper.isCHD6800()) {
            addNewLine();
            addData(qrCode.getSetSymbolAndPrintForChd());
            addNewLine();
        } else {
            printBitMatrix(qrCode.getMatrix());
        }
    }

    /**
     * Empty without a protected tax reference, which makes hasQrCodeValue false. Otherwise the
     * value is generated from the protected reference, the vendor tax number and the document
     * timestamp.
     */
    protected String provideQrCodeValue() {
        return hasProtectedTaxReference() ?
                new QrCodeValueGenerator(protectedTaxReference, vendorTaxNumber, documentTimestamp).generate() :
                "";
    }

    /**
     * Encodes a fixed literal URL instead of document data and always prints it as a bitmap.
     */
    private void printTestQrCode(DraftPrinter printer) {
        addNewLine();
        addData(printer.setCenterAlignment());
        String qrCodeValue = "http://www.vendor.example";
        QrCode qrCode = new QrCode(qrCodeValue);
        printBitMatrix(qrCode.getMatrix());
    }

    private void createEmptyLines() {
        if (!compact)
            addNewLine(3);
    }

    private void printNotVatLiableLabel() {
        addData(context.getString(R.string.not_vat_liable));
        addNewLine(2);
    }

    private void printFooter(DraftPrinter printer) {
        addData(printer.setCenterAlignment());
        // Footer and commercial each print only when non-empty, with an extra blank line between
        // them when both are present.
        if (footer != null && footer.length() > 0) {
            addData(footer);
            addNewLine();
        }
        if (commercial != null && commercial.length() > 0) {
            if (footer != null && footer.length() > 0) {
                addNewLine();
            }
            addData(commercial);
            addNewLine();
        }
        addData(printer.setLeftAlignment());
    }

    private void printComment() {
        // A null or empty comment prints nothing, not even spacing.
        if (comment == null || comment.length() == 0)
            return;

        addNewLine();

        addData(comment);

        addNewLine(2);
    }

    private void printTaxReferences() {
        addData(getProtectedTaxReferenceName() + ": " + protectedTaxReference);
        addNewLine();
        // Falls back to getEmptyTaxReferenceAlternative whenever hasTaxReference is false,
        // including when the stored reference equals the placeholder.
        addData(getTaxReferenceName() + ": " + (!hasTaxReference() ? getEmptyTaxReferenceAlternative() :
                taxReference));
        addNewLine(2);
    }

    private String getProtectedTaxReferenceName() {
        return context.getString(R.string.invoice_print_protected_taxreference_name);
    }

    protected String getTaxReferenceName() {
        return context.getString(R.string.invoice_print_taxreference_name);
    }

    private void setFont() {
        if (DeviceHelper.isCHD6800()) {
            addData(new byte[]{0x1B, 'M', 1});
        }
    }

    private void printPayments(DraftPrinter printer) {
        addData(printer.setRightAlignment());
        for (String payment : payments) {
            addData(payment);
            addNewLine();
        }
        addData(printer.setLeftAlignment());
    }

    private void printTaxes(DraftPrinter printer, Resources resources) {
        List<ColumnDefinition> columns = getTaxColumns();

        // The header row uses the same column definitions as the rows below, so the labels line up
        // with the amounts.
        addData(printer.getLineAsColumns(columns,
                resources.getString(R.string.vat_type),
                resources.getString(R.string.vat_base),
                resources.getString(R.string.vat_amount)));

        if (!areNewLinesGreedy()) {
            addNewLine();
        }

        // Net and tax totals are rounded per tax group before they are formatted.
        for (TaxPrintLine taxPrintLine : getTaxLines()) {
            addData(printer.getLineAsColumns(columns, taxPrintLine.getLocalizedName(),
                    taxPrintLine.getNetTotal().round().toLocalizedAmountString(),
                    taxPrintLine.getTaxTotal().round().toLocalizedAmountString()));

            if (!areNewLinesGreedy()) {
                addNewLine();
            }
        }

        addNewLine();
    }

    private List<ColumnDefinition> getTaxColumns() {
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        // The name column is 8 characters wide and left-aligned; the base column is 11 characters
        // wide; both amount columns are right-aligned.
        columns.add(new ColumnDefinition(8, ColumnDefinition.ColumnAlignment.LEFT));
        columns.add(new ColumnDefinition(11, ColumnDefinition.ColumnAlignment.RIGHT));
        columns.add(new ColumnDefinition(0, ColumnDefinition.ColumnAlignment.RIGHT));
        return columns;
    }

    private void printTotals(DraftPrinter printer, Resources resources) {
        String howToPay = resources.getString(R.string.for_payment_total);

        String paymentTotal = getTotal().round().toLocalizedCodeString();
        // The total is printed double-size bold, so its length counts twice. For example, with a
        // width of 32, a 10-character label and a 9-character total leave 32 − 10 − 18 = 4 spaces.
        int itemsOnLineLength = howToPay.length() + 2 * paymentTotal.length();
        int spaceBefore = printer.getWidthInCharacters() - itemsOnLineLength;
        addData(printer.setDoubleHeight());
        addData(howToPay);

        addData(StringUtils.repeatChar(' ', spaceBefore));
        addData(printer.setDoubleSizeBold());
        addData(paymentTotal);

        // Returns to single size before the delimiter so the rest of the receipt prints at normal
        // size.
        addData(printer.setSingleSizeAndNormalWeight());
        printLineDelimiter('-');
    }

    private void printDiscounts(DraftPrinter printer, Resources resources) {
        // The document-discount line shows the label and the discount's percentage, padded so that
        // the amount ends at the printer width.
        Money documentDiscountAmount = getDocumentDiscountAmount();
        if (!documentDiscountAmount.isZero()) {
            String discountString = resources.getString(R.string.discount) + " (" + documentDiscount.getPercentage() + ")";
            String discountAmountString = documentDiscountAmount.toLocalizedAmountString();

            int itemsOnLineLength = discountString.length() + discountAmountString.length();
            int spaceBefore = printer.getWidthInCharacters() - itemsOnLineLength;

            addData(discountString);
            addData(StringUtils.repeatChar(' ', spaceBefore));
            addData(discountAmountString);
        }
        // The total-discount line appears only when line discounts exist, and it then adds the
        // document discount; with only a document discount it is not printed.
        Money orderLinesDiscountAmount = getOrderLinesDiscountAmount();
        if (!orderLinesDiscountAmount.isZero()) {
            Money totalDiscountAmount = orderLinesDiscountAmount.add(documentDiscountAmount);
            addData(printer.getLeftRightLine(resources.getString(R.string.discount_total), totalDiscountAmount.toLocalizedAmountString()));
            addNewLine();

        }
    }

    private void printLines(DraftPrinter printer) {
        Iterator<SalesDocumentPrintLine> linesIterator = lines.iterator();
        while (linesIterator.hasNext()) {
            SalesDocumentPrintLine line = linesIterator.next();
            // Compares the line quantity with BigDecimal.equals, which also compares scale, so a
            // quantity of 1.00 does not match BigDecimal.ONE.
            boolean unitPriceIsOne = line.getQuantity().toBigDecimal().equals(BigDecimal.ONE);
            boolean noLineDiscountString = getLineDiscountString(line).length() == 0;
            // True when the name, a space and the rounded line price fit within the printer width.
            boolean productNamePlusPriceLongerThanLineLength = (line.getProductName() + " " + line.getLinePrice().getDiscountedGrossPrice().round().toLocalizedAmountString()).length() <= printer.getWidthInCharacters();
            // A single-unit, undiscounted line that fits is printed as one left-right line.
            // Otherwise the name, description and comment each get their own line, followed by a
            // "quantity x unit price" line (with any discount) and the rounded line total on the
            // right.
            if (unitPriceIsOne && noLineDiscountString && productNamePlusPriceLongerThanLineLength) {
                addData(printer.getLeftRightLine(line.getProductName(), line.getLinePrice().getDiscountedGrossPrice().round().toLocalizedAmountString()));
                addProductDescription(line);
                if (line.isCommentSet()) {
                    addData(line.getComment());
                }
            } else {
                addData(line.getProductName());
                addNewLine();

                addProductDescription(line);

                if (line.isCommentSet()) {
                    addData(line.getComment());
                    addNewLine();
                }

                addData(printer.getLeftRightLine(I18n.i18n(line.getQuantity().toBigDecimal()) + " x "
                        + line.getUnitPrice().getBaseGrossPrice().toLocalizedAmountString() + getLineDiscountString(line),
                        line.getLinePrice().getDiscountedGrossPrice().round().toLocalizedAmountString()));

            }
            // No newline after the last line, because the delimiter follows it.
            if (linesIterator.hasNext() && !areNewLinesGreedy()) {
                addNewLine();
            }
        }

        printLineDelimiter('-');
    }

    private void addProductDescription(SalesDocumentPrintLine line) {
        if (line.isProductDescriptionSet()) {
            addData(line.getProductDescription());
            addNewLine();
        }
    }

    private String getLineDiscountString(SalesDocumentPrintLine line) {
        // Empty when the line price has no set discount, which also selects the one-line layout in
        // printLines.
        return line.isDiscountSet() ? " (-" + line.getDiscount().getPercentage().toString() + ")" : "";
    }

    private void printDescriptionAndNumber(DraftPrinter printer, Resources resources) {
        String description = getDocumentName() + " " + getNumber();

        addData(description);

        // The copy label uses getPrintCount() − 1, so a second print is labeled as copy 1;
        // isCopyPrint is always false in this class.
        if (isCopyPrint()) {
            addNewLine();
            addData(resources.getString(R.string.copy_print, getPrintCount() - 1));
        }

        if (additionalDocumentDescription != null && additionalDocumentDescription.length() > 0) {
            addNewLine();
            addData(additionalDocumentDescription);
        }

        // A voided document shows the fixed voided label instead of the void reason; the reason is
        // printed only for documents that are not voided.
        if (voided) {
            addNewLine(2);
            addData(resources.getString(R.string.invoice_voided));
        } else {
            if (voidReason != null && voidReason.length() > 0) {
                addNewLine(2);
                addData(voidReason);
            }
        }
    }

    public void setPrintTestQrCode(boolean printTestQrCode) {
        this.printTestQrCode = printTestQrCode;
    }

    private void printCustomer() {
        // The name line is always printed. Zip code and city share a line when either exists, with
        // the missing one left empty, and the VAT number line is printed even when empty.
        addNewLine(2);
        addData(customer.getName());
        addNewLine();
        if (customer.getAddressLine() != null) {
            addData(customer.getAddressLine());
            addNewLine();
        }
        if (customer.getZipCode() != null || customer.getCity() != null) {
            addData(StringUtils.emptyIfNull(customer.getZipCode()) + " " + StringUtils.emptyIfNull(customer.getCity()));
            addNewLine();
        }
        if (customer.getCountry() != null && customer.getCountry().length() != 0) {
            addData(customer.getCountry());
            addNewLine();
        }
        addData(StringUtils.emptyIfNull(customer.getVatNumber()));
        addNewLine();
    }

    protected abstract void printPreFooter(DraftPrinter printer);

    /**
     * Prints nothing here; subclasses can override it to add org-unit and workstation lines after
     * the service-point label.
     */
    protected void printOrgUnitAndWorkStationDetails(DraftPrinter print) {
    }

    protected boolean hasTaxReference() {
        return taxReference != null && taxReference.length() != 0 && !taxReference.equalsIgnoreCase(NOT_FISCALIZED_TAX_REFERENCE);
    }

    private boolean hasProtectedTaxReference() {
        return protectedTaxReference != null && protectedTaxReference.length() != 0;
    }

    private boolean hasCustomer() {
        return customer != null;
    }

    protected String getEmptyTaxReferenceAlternative() {
        return NOT_FISCALIZED_TAX_REFERENCE;
    }

    public void setTimestamp(Date timestamp) {
        this.documentTimestamp = timestamp;
    }

    public void setTaxReference(String taxReference) {
        this.taxReference = taxReference;
        // Sets a signature error when the reference ends with a fixed suffix; a null reference
        // throws a NullPointerException here.
        this.signatureError = taxReference.endsWith("U2ljaGVyaGVpdHNlaW5yaWNodHVuZyBhdXNnZWZhbGxlbg");
    }

    public void setProtectedTaxReference(String protectedTaxReference) {
        this.protectedTaxReference = protectedTaxReference;
    }

    protected String getVatNumber() {
        return vatNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    protected String getOrgUnitId() {
        return orgUnitId;
    }

    public void setOrgUnitId(String orgUnitId) {
        this.orgUnitId = orgUnitId;
    }

    protected String getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(String workstationId) {
        this.workstationId = workstationId;
    }

    public void setCustomer(PartySummary customer) {
        this.customer = customer;
    }

    public void setServicePointsLabel(String servicePointsLabel) {
        this.servicePointsLabel = servicePointsLabel;
    }

    public void setVendorVatLiable(boolean vendorVatLiable) {
        this.vendorVatLiable = vendorVatLiable;
    }

    public abstract void setNumber(String number);

    protected abstract String getNumber();

    protected abstract String getDocumentName();

    /**
     * Defaults used by printDescriptionAndNumber: one print and never a copy.
     */
    int getPrintCount() {
        return 1;
    }

    boolean isCopyPrint() {
        return false;
    }

    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }

    public long getDocumentId() {
        return documentId;
    }

    public void setCompactMode(boolean compact) {
        this.compact = compact;
    }

    public void setVendorTaxNumber(Long vendorTaxNumber) {
        this.vendorTaxNumber = vendorTaxNumber;
    }

    public void setAdditionalDocumentDescription(String additionalDocumentDescription) {
        this.additionalDocumentDescription = additionalDocumentDescription;
    }

    public boolean isPrintQrCode() {
        return printQrCode;
    }

    public void setPrintQrCode(boolean printQrCode) {
        this.printQrCode = printQrCode;
    }

    public boolean isCompact() {
        return compact;
    }

    public boolean isSignatureError() {
        return signatureError;
    }

    public void setSignatureError(boolean signatureError) {
        this.signatureError = signatureError;
    }

    public Date getDocumentTimestamp() {
        return documentTimestamp;
    }

    protected List<String> getExtraDataKeys() {
        // Returns no keys, so setExtraData keeps nothing unless a subclass lists keys.
        return new ArrayList<String>();
    }

    public void setExtraData(Map<String, String> extraData) {
        // Clears first, then copies only the listed keys present in the argument; all other
        // entries are dropped.
        this.extraData.clear();
        for (String key : getExtraDataKeys()) {
            if (extraData.containsKey(key)) {
                this.extraData.put(key, extraData.get(key));
            }
        }
    }

    public Map<String, String> getExtraData() {
        return extraData;
    }

    public List<PaymentCodeAndAmount> getOriginalPayments() {
        return originalPayments;
    }
}
