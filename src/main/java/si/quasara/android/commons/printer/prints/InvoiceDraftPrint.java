/*
 * Standard invoice print. After the common sales document layout it can add one ticket per
 * preparation point and a loyalty points slip, with a paper cut before each when the printer has a
 * cutter. It counts its own prints to mark copies, uses its own QR value when one is set, and
 * prints a fixed notice in the pre-footer when signing failed. Callers configure it through
 * setters before preparePrint runs.
 */
package si.quasara.android.commons.printer.prints;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.R;
import si.quasara.android.commons.data.Quantity;
import si.quasara.android.commons.i18n.I18n;
import si.quasara.android.commons.printer.DraftPrinter;
import si.quasara.android.commons.utils.StringUtils;

public class InvoiceDraftPrint extends SalesDocumentDraftPrint {

    private String number;
    /**
     * Null until setOrderId is called.
     */
    private Long orderId;
    /**
     * Starts at 1 for the first print, and any value above 1 marks a copy; for example, one call
     * to increasePrintCount gives 2.
     */
    private int printCount = 1;


    public InvoiceDraftPrint(Context context) {
        super(context);
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Null means no points slip is printed.
     */
    private Integer points;

    @Override
    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    protected String getNumber() {
        return number;
    }

    @Override
    protected String getDocumentName() {
        return getContext().getString(R.string.invoice);
    }

    @Override
    protected void printPreFooter(DraftPrinter printer) {
        // signatureError is inherited; when it is true, a fixed notice and two blank lines come
        // before the footer.
        if (signatureError) {
            addData("Sicherheitseinrichtung ausgefallen");
            addNewLine();
            addNewLine();
        }
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void increasePrintCount() {
        this.printCount++;
    }

    @Override
    public boolean isCopyPrint() {
        return printCount > 1;
    }

    @Override
    int getPrintCount() {
        return printCount;
    }

    private String qrCodeValue;

    public void setQrCodeValue(String qrCodeValue) {
        this.qrCodeValue = qrCodeValue;
    }

    @Override
    protected String provideQrCodeValue() {
        // Falls back to the superclass value when no value, or an empty one, was set.
        return StringUtils.isEmptyOrNull(qrCodeValue) ? super.provideQrCodeValue(): qrCodeValue;
    }

    private boolean printOrderTickets = false;

    public void setPrintOrderTickets(boolean printOrderTickets){
        this.printOrderTickets = printOrderTickets;
    }

    @Override
    public void preparePrint(DraftPrinter printer) {
        // Tickets and then the points slip follow the invoice itself, in that order.
        super.preparePrint(printer);
        if(printOrderTickets){
            addOrderTicketsToPrint(printer);
        }
        if(points != null){
            printPoints(printer);
        }
    }

    private void addOrderTicketsToPrint(DraftPrinter printer){
        // This cut separates the invoice from the first ticket.
        if(printer.hasCutter()) {
            addData(printer.getCutFullCommand());
        }
        Map<Long, List<SalesDocumentPrintLine>> linesMap = new HashMap<>();
        SalesDocumentPrintLine printLine;
        for (Iterator<SalesDocumentPrintLine> iterator = getLines().iterator(); iterator.hasNext(); ) {
            printLine = iterator.next();
            Long preparationPointId = printLine.getPreparationPointId();
            // Lines without a preparation point appear on no ticket.
            if(preparationPointId == null) continue;
            if(!linesMap.containsKey(preparationPointId)){
                linesMap.put(preparationPointId, new ArrayList<SalesDocumentPrintLine>());
            }
            linesMap.get(preparationPointId).add(printLine);
        }
        // A HashMap does the grouping, so ticket order is not fixed. For example, lines A and D at
        // point 1, B at point 2 and C with none give two tickets, {A, D} and {B}, and C is left
        // out. A cut goes between tickets but not after the last one.
        Iterator<List<SalesDocumentPrintLine>> iterator = linesMap.values().iterator();
        while (iterator.hasNext()){
            printTicket(printer, iterator.next());
            if(printer.hasCutter() && iterator.hasNext()) {
                addData(printer.getCutFullCommand());
            }
        }
    }

    private void printTicket(DraftPrinter printer, List<SalesDocumentPrintLine> lines){
        addData(printer.setCenterAlignment());
        printHeader(printer);
        addNewLine();
        // Ties each ticket to this invoice's number.
        addData("Naročilo računa " + getNumber());
        addNewLine(2);
        addData(printer.setLeftAlignment());
        addData(printer.setDoubleSizeBold());
        for (Map.Entry<String, Quantity> merged : getMergedLines(lines).entrySet()) {
            // Each entry prints as quantity, " x ", then product name; for example, lines of 1 and
            // 2 coffees give "3 x Coffee".
            addData(I18n.i18n(merged.getValue().toBigDecimal()) + " x " +  merged.getKey());
            addNewLine();
        }
        addData(printer.setSingleSizeAndNormalWeight());
        addNewLine();
        addData(SHORT_DATE_FORMAT.format(getDocumentTimestamp()));
        addNewLine(6);
    }

    private Map<String, Quantity> getMergedLines(List<SalesDocumentPrintLine> printLines){
        // Quantities of lines with the same product name are summed through BigDecimal, and entry
        // order follows the HashMap.
        Map<String, Quantity> merged = new HashMap<>();
        for (Iterator<SalesDocumentPrintLine> iterator = printLines.iterator(); iterator.hasNext(); ) {
            SalesDocumentPrintLine line =  iterator.next();
            String productName = line.getProductName();
            if(!merged.containsKey(productName)){
                merged.put(productName, line.getQuantity());
            }else{
                BigDecimal totalQuantity = merged.get(productName).toBigDecimal();
                BigDecimal addQuantity = line.getQuantity().toBigDecimal();
                merged.put(productName,
                        new Quantity(totalQuantity.add(addQuantity)));
            }
        }
        return merged;
    }

    private void printPoints(DraftPrinter printer){
        // The cut separates the points slip from the invoice or last ticket before it.
        if(printer.hasCutter()) {
            addData(printer.getCutFullCommand());
        }
        addData(printer.setCenterAlignment());
        addData("Pridobljene točke");
        addNewLine();
        addData(printer.setDoubleSizeBold());
        addData(Integer.toString(points));
        addData(printer.setSingleSizeAndNormalWeight());
        addNewLine();
        addData(printer.setLeftAlignment());
        // The time is shown without seconds, followed by six blank lines.
        addData("Čas pridobitve: " + SHORT_DATE_FORMAT_NO_SECONDS.format(getDocumentTimestamp()));
        addNewLine(6);
    }

    @Override
    public boolean mustHandlePrintCounter() {
        // Invoices report that they use the print counter.
        return true;
    }
}
