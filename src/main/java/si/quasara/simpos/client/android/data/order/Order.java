/*
 * Holds a point-of-sale order: its lines, payments, print and fiscalisation events and links to
 * other orders, plus the closing, voiding and fiscal data stamped on it. Lines enter through
 * addOrderLine, which can merge a repeated single item into the previous line. Totals, paid state
 * and tax lines are recomputed on each call from the current lines and non-deleted payments.
 * close() fixes the vendor's VAT status and tax number, the closing document and the sales
 * interval, after which isClosed() holds, as setVoided(String, Party) requires. getVoidOrder
 * builds a separate negated order, and setVoidedByThisOrder records the VOIDS reference that
 * isVoidOrder checks together with a negative total.
 */
package si.quasara.simpos.client.android.data.order;

import android.content.Context;
import android.text.format.DateUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import si.quasara.android.commons.data.Discount;
import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Quantity;
import si.quasara.android.commons.data.TaxLine;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.utils.Assert;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.data.CloudUploadableEntity;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.PosUser;
import si.quasara.simpos.client.android.data.R;
import si.quasara.simpos.client.android.data.SalesInterval;
import si.quasara.simpos.client.android.data.ServicePointInstance;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.data.pzs.NavezaRequest;

import static si.quasara.android.commons.data.Discount.NO_DISCOUNT;
import static si.quasara.simpos.client.android.data.order.OrderRelationshipType.VOIDS;

public class Order extends CloudUploadableEntity<String> implements Comparable<Order> {

    /**
     * Number of decimal places the gross total is rounded to when the brand is Novum; zero means
     * whole units.
     */
    public static final int CZ_GROSS_TOTAL_ROUNDING_DIGITS = 0;
    /**
     * Shared formatters used by trimDate: hour only for today, day and month for the current year,
     * full date otherwise.
     */
    private static final SimpleDateFormat YEARLESS_DATE_FORMAT = new SimpleDateFormat("dd.MM HH:mm");
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    private static final SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat("HH:mm");
    private ServicePointInstance servicePointInstance;
    private String comment;
    /**
     * Backing list of order lines; callers see it only through the unmodifiable view from
     * getLines, and clear() replaces it with a new list.
     */
    private List<Line> lines = new ArrayList<Line>();
    /**
     * Holds payments including ones flagged deleted; getPayments() filters those out, and paid
     * amounts use only the filtered list.
     */
    private List<Payment> payments = new ArrayList<Payment>();

    private List<InvoicePrintEvent> printEvents = new ArrayList<>();
    private List<NavezaRequest> navezaRequests = new ArrayList<>();
    private List<OrderReference> relatedOrders = new ArrayList<>();

    private Party purchaser;
    private Timestamp createdTimestamp;
    private ClosingDocumentType closingDocumentType;
    private SpecialInvoiceType specialInvoiceType;
    private DocumentNumber closingDocumentNumber;
    private Timestamp closingTimestamp;
    private long salesIntervalId;
    private boolean voided;
    private String voidReason;
    private Timestamp voidTimestamp;
    private String taxChecksum;
    private String taxReference;
    private boolean vendorVatLiable;
    private Timestamp fiscalisationTimestamp;
    private Boolean fiscalisedWithDelay;
    private String vendorTaxNumber;
    private Party salesAgent;
    private Party voidSalesAgent;

    /**
     * When true, addOrderLine folds a repeated single-quantity line into the previous line instead
     * of appending it.
     */
    private boolean handleRepeatedLines = true;
    private String salesAgentPublicName;
    private String salesAgentTaxNumber;

    /**
     * Starts a new, unsaved order stamped with the current time as its creation timestamp.
     */
    public Order() {
        createdTimestamp = new Timestamp();
    }

    /**
     * Rebuilds an order from stored field values; the taxIdentifier argument is kept as the tax
     * checksum. Lines, payments, events, related orders, purchaser and sales agents stay empty
     * here and are filled through the bulk add methods and setters.
     */
    public Order(Long id,
                 ServicePointInstance servicePointInstance,
                 String comment,
                 Timestamp createdTimestamp,
                 ClosingDocumentType closingDocType,
                 DocumentNumber closingDocNumber,
                 Timestamp closingTimestamp,
                 long salesIntervalId,
                 boolean voided,
                 String voidReason,
                 Timestamp voidTimestamp,
                 String taxIdentifier,
                 String taxReference,
                 boolean vendorVatLiable,
                 Timestamp fiscalisationTimestamp,
                 Boolean fiscalisedWithDelay,
                 SpecialInvoiceType specialInvoiceType,
                 String vendorTaxNumber
                 ) {
        super(id);
        this.servicePointInstance = servicePointInstance;
        this.comment = comment;
        this.createdTimestamp = createdTimestamp;
        this.closingDocumentType = closingDocType;
        this.specialInvoiceType = specialInvoiceType;
        this.closingDocumentNumber = closingDocNumber;
        this.closingTimestamp = closingTimestamp;
        this.salesIntervalId = salesIntervalId;
        this.voided = voided;
        this.voidReason = voidReason;
        this.voidTimestamp = voidTimestamp;
        this.taxChecksum = taxIdentifier;
        this.taxReference = taxReference;
        this.vendorVatLiable = vendorVatLiable;
        this.fiscalisedWithDelay = fiscalisedWithDelay;
        this.fiscalisationTimestamp = fiscalisationTimestamp;
        this.vendorTaxNumber = vendorTaxNumber;
    }

    /**
     * Chains to the no-argument constructor so the creation timestamp is still set.
     */
    public Order(ServicePointInstance servicePointInstance) {
        this();
        this.servicePointInstance = servicePointInstance;
    }

    public ServicePointInstance getServicePointInstance() {
        return servicePointInstance;
    }

    public void setServicePointInstance(ServicePointInstance servicePointInstance) {
        this.servicePointInstance = servicePointInstance;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * @return salesAgent - sales agent of the order
     */
    public Party getSalesAgent() {
        return salesAgent;
    }

    /**
     * Also copies the agent's public name and VAT id into the fiscal fields, so salesAgent must
     * not be null here.
     */
    public void setSalesAgent(Party salesAgent) {
        setSalesAgent(salesAgent, true);
    }

    /**
     * Changes SalesAgent and optionally updates its public name and tax number
     *
     * @param salesAgent sales agent or app user with displayed name
     * @param updateFiscalAgent if true, public name and tax number are taken from the sales agent
     */
    public void setSalesAgent(Party salesAgent, boolean updateFiscalAgent) {
        this.salesAgent = salesAgent;
        // When false, the previously stored public name and tax number stay as they were even
        // though the agent changed.
        if (updateFiscalAgent) {
            setSalesAgentPublicName(getSalesAgentPublicName(salesAgent));
            setSalesAgentTaxNumber(salesAgent.getVatId());
        }
    }

    /**
     * Prefers a non-empty POS username and falls back to the party name; a party with POS data
     * whose username is empty yields its name.
     */
    private String getSalesAgentPublicName(Party userPartyDetails) {
        PosUser posUserDetails = userPartyDetails.getPosUserData();
        // if we have empty user data or username, return party name
        if (posUserDetails != null && posUserDetails.getUsername() != null && !posUserDetails.getUsername().isEmpty()) {
            return posUserDetails.getUsername();
        } else {
            return userPartyDetails.getName();
        }
    }

    public Party getVoidSalesAgent() {
        return voidSalesAgent;
    }

    public void setVoidSalesAgent(Party voidSalesAgent) {
        this.voidSalesAgent = voidSalesAgent;
    }

    public Party getPurchaser() {
        return purchaser;
    }

    public void setPurchaser(Party purchaser) {
        this.purchaser = purchaser;
    }

    public Timestamp getFiscalisationTimestamp() {
        return fiscalisationTimestamp;
    }

    public void setFiscalisationTimestamp(Timestamp fiscalisationTimestamp) {
        this.fiscalisationTimestamp = fiscalisationTimestamp;
    }

    public Boolean isFiscalisedWithDelay() {
        return fiscalisedWithDelay;
    }

    public void setFiscalisedWithDelay(Boolean fiscalisedWithDelay) {
        this.fiscalisedWithDelay = fiscalisedWithDelay;
    }

    public String getVendorTaxNumber() {
        return vendorTaxNumber;
    }

    public void setVendorTaxNumber(String vendorTaxNumber) {
        this.vendorTaxNumber = vendorTaxNumber;
    }

    /**
     * @param line to add to the order
     * @return order line into which quantity is added. Either the same as the parameter
     * or the last line, whose quantity has been increased by one.
     */
    public Line addOrderLine(Line line) {
        // Merges only when there is a previous line, merging is on, the product repeats and the
        // new line holds exactly one unit; scanning the same product twice thus gives one line
        // with quantity 2 instead of two lines.
        if (!lines.isEmpty() && handleRepeatedLines && isRepeatedProductLine(line) && line.getQuantity().equals(Quantity.ONE)) {
            Line lastOrderLine = getLastOrderLine();
            lastOrderLine.addOneQuantity();
            return lastOrderLine;
        } else {
            lines.add(line);
            return line;
        }
    }

    /**
     * Add order lines without checking for quantity and price grouping
     */
    public void addOrderLines(List<Line> orderLines) {
        lines.addAll(orderLines);
    }

    public void addPayments(List<Payment> payments) {
        this.payments.addAll(payments);
    }

    public void addPrintEvents(List<InvoicePrintEvent> printEvents) {
        this.printEvents.addAll(printEvents);
    }

    public void addFiscalisationAmendEvents(List<FiscalisationAmendEvent> fiscalisationAmendEvents) {
        this.fiscalisationAmendEvents.addAll(fiscalisationAmendEvents);
    }

    public void addNavezaRequests(List<NavezaRequest> navezaRequests) {
        this.navezaRequests.addAll(navezaRequests);
    }

    public void addRelatedOrders(List<OrderReference> relatedOrders) {
        this.relatedOrders.addAll(relatedOrders);
    }

    public List<OrderReference> getRelatedOrders() {
        return this.relatedOrders;
    }

    /**
     * A line counts as repeated only if the last line has the same product, carries no comment and
     * its product's price is not entered at sale, so lines with notes or manual prices stay
     * separate.
     */
    private boolean isRepeatedProductLine(Line line) {
        Line lastOrderLine = getLastOrderLine();
        return lastOrderLine != null
                && lastOrderLine.getProduct().equals(line.getProduct())
                && (lastOrderLine.getComment() == null || lastOrderLine.getComment().length() == 0)
                && !lastOrderLine.getProduct().isPriceSetAtSale();
    }

    /**
     * Throws on an empty list; the only caller path reaches it after addOrderLine has checked
     * lines.isEmpty().
     */
    private Line getLastOrderLine() {
        return lines.get(lines.size() - 1);
    }

    /**
     * Read-only view over the live list: later changes to the order show through, but changes must
     * go through addOrderLine, splitLine or removeLine.
     */
    public List<Line> getLines() {
        return Collections.unmodifiableList(lines);
    }

    public Timestamp getCreatedTimestamp() {
        return createdTimestamp;
    }

    public String getCreatedTimestampDisplayString(boolean isDisplayingOrder) {
        return trimDate(isDisplayingOrder, createdTimestamp.toJavaDate());
    }

    public String getClosingTimestampDisplayString(boolean isDisplayingInvoice) {
        if (closingTimestamp == null) {
            return "";
        }
        return trimDate(isDisplayingInvoice, closingTimestamp.toJavaDate());
    }

    /**
     * The flag only enables the hour-only form for today's dates; other dates in the current year
     * drop the year and older ones keep it. For example, today at 14:05 shows as 14:05 with the
     * flag and as day.month 14:05 without it.
     */
    private String trimDate(boolean isDisplayingOrder, Date date) {
        if (isDisplayingOrder && DateUtils.isToday(date.getTime())) {
            return  HOUR_FORMAT.format(date);
        } else if (si.quasara.android.commons.datetime.DateUtils.getYear(date)
                == si.quasara.android.commons.datetime.DateUtils.getCurrentYear()) {
            return YEARLESS_DATE_FORMAT.format(date);
        } else {
            return DATE_FORMAT.format(date);
        }
    }

    /**
     * Null until the order has an id; afterwards the id itself is the displayed number.
     */
    public String getNumber() {
        return isNew() ? null : getId().toString();
    }

    /**
     * Peels single units off the given line while its quantity exceeds one, appending each as a
     * new one-unit line at the end with the same product, name and unit price; a line of 3 thus
     * keeps 1 in place and adds two lines of 1.
     */
    public void splitLine(Line line) {
        while (line.getQuantity().toBigDecimal().compareTo(BigDecimal.ONE) > 0) {
            lines.add(new Line(line.getProduct(), line.getName(), Quantity.ONE, line.getUnitPrice()));
            line.subtractOneQuantity();
        }
    }

    public void removeLine(Line line) {
        lines.remove(line);
    }

    public void removeLine(int position) {
        lines.remove(position);
    }

    /**
     * Empties the editable content only; the creation timestamp, sales agents, closing data,
     * events and related orders are kept.
     */
    public void clear() {
        lines = new ArrayList<>();
        comment = null;
        payments = new ArrayList<>();
        purchaser = null;
    }

    /**
     * Rounds each line's discounted gross before summing, so the total matches the sum of the
     * rounded line amounts; for the Novum brand the sum is then rounded again to zero decimal
     * places.
     */
    public Money getGrossTotal() {
        Money total = Money.zero();

        for (Line line : lines) {
            total = total.add(line.getTotal().getDiscountedGrossPrice().round());
        }

        if (Branding.getBrand().isNovum()) {
            return total.round(CZ_GROSS_TOTAL_ROUNDING_DIGITS);
        } else {
            return total;
        }
    }

    /**
     * Sums per-line discount amounts, each rounded first in the same way as in getGrossTotal.
     */
    public Money getDiscountTotal() {
        Money discounts = Money.zero();

        for (Line line : lines) {
            discounts = discounts.add(line.getTotal().getDiscountAmount().round());
        }

        return discounts;
    }

    public boolean isEmpty() {
        return lines.isEmpty();
    }

    public List<Payment> getPayments() {
        return getPayments(false);
    }

    /**
     * With includeDeleted the live backing list is returned, so changes to it change the order;
     * otherwise a new list of non-deleted payments is built on each call.
     */
    public List<Payment> getPayments(boolean includeDeleted) {
        if (includeDeleted) {
            return payments;
        }
        List<Payment> active = new ArrayList<Payment>();
        for (Payment payment : payments) {
            if (!payment.isDeleted()){
                active.add(payment);
            }
        }
        return active;
    }

    public void addPayment(Payment payment) {
        payments.add(payment);
    }

    public void removePayment(Payment payment) {
        payments.remove(payment);
    }

    /**
     * Copies the vendor's VAT status and tax number now, so later tax lines keep the values in
     * force at closing, and stamps the current time as the closing time. The sales interval must
     * not be null.
     */
    public void close(Context context, ClosingDocumentType closingDocumentType, DocumentNumber closingDocumentNumber, SalesInterval currentSalesInterval) {
        Assert.notNull(currentSalesInterval);

        Vendor vendor = VendorProvider.getVendor(context);
        vendorVatLiable = vendor.isVatLiable();
        vendorTaxNumber = vendor.getTaxNumber();
        this.closingDocumentType = closingDocumentType;
        this.closingDocumentNumber = closingDocumentNumber;
        closingTimestamp = new Timestamp();
        salesIntervalId = currentSalesInterval.getId();
    }

    public void setCreatedTimestamp(Timestamp createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public void setSalesIntervalId(long salesIntervalId) {
        this.salesIntervalId = salesIntervalId;
    }

    public void setVoided(boolean voided) {
        this.voided = voided;
    }

    public void setVoidTimestamp(Timestamp voidTimestamp) {
        this.voidTimestamp = voidTimestamp;
    }

    public ClosingDocumentType getClosingDocumentType() {
        return closingDocumentType;
    }

    public DocumentNumber getClosingDocumentNumber() {
        return closingDocumentNumber;
    }

    public Timestamp getClosingTimestamp() {
        return closingTimestamp;
    }

    /**
     * Operands are reversed, so sorting orders puts the most recently created first.
     */
    @Override
    public int compareTo(Order another) {
        return another.getCreatedTimestamp().compareTo(createdTimestamp);
    }

    /**
     * Negative when payments exceed the total, e.g. total 10 and paid 12 gives -2.
     */
    public Money getUnpaidAmount() {
        return getGrossTotal().subtract(getPaidAmount());
    }

    /**
     * Counts only non-deleted payments.
     */
    public Money getPaidAmount() {
        Money paidAmounts = Money.zero();
        for (Payment payment : getPayments()) {
            paidAmounts = paidAmounts.add(payment.getAmount());
        }
        return paidAmounts;
    }

    /**
     * Built fresh on each call from the current lines, grouped by tax rate using the VAT liability
     * stored on the order.
     */
    public Collection<TaxLine> getTaxLines() {
        return new SimposTaxLinesBuilder().processLines(lines, vendorVatLiable).build();
    }

    /**
     * Unlike getClosingTimestampDisplayString this always allows the hour-only form; an order
     * without a closing time yields an empty string.
     */
    public String getFormatedClosingTimestamp() {
        if (closingTimestamp == null) {
            return "";
        }
        return trimDate(true, closingTimestamp.toJavaDate());
    }

    public boolean isNew() {
        return !(getId() != null);
    }

    public long getSalesIntervalId() {
        return salesIntervalId;
    }

    /**
     * Builds an unsaved counter-order that mirrors this one with every line and payment negated,
     * so its totals cancel this order's. The closing document number must already be set for the
     * comment text. Payments are read from the raw list, so deleted ones are negated as well. The
     * new order is neither closed nor linked to this one here.
     */
    public Order getVoidOrder(Context context, String voidReason, Party voidSalesAgent) {
        Order voidOrder = new Order();
        voidOrder.setComment(context.getString(R.string.void_comment, this.getClosingDocumentNumber().toFormattedString()));
        voidOrder.setVoidReason(voidReason);
        voidOrder.setSalesAgent(voidSalesAgent);
        voidOrder.setServicePointInstance(getServicePointInstance());
        voidOrder.setPurchaser(getPurchaser());
        for (Line l : getLines()) {
            voidOrder.addOrderLine(l.negate());
        }
        for (Payment p : payments) {
            voidOrder.addPayment(p.negate());
        }
        return voidOrder;
    }

    public void setClosingDocumentType(ClosingDocumentType closingDocumentType) {
        this.closingDocumentType=closingDocumentType;
    }

    public void setClosingDocumentNumber(DocumentNumber closingDocumentNumber) {
        this.closingDocumentNumber=closingDocumentNumber;
    }

    public void setClosingTimestamp(Timestamp closingTimestamp) {
        this.closingTimestamp = closingTimestamp;
    }

    public boolean isVoided() {
        return voided;
    }

    /**
     * Did void action created the order
     */
    public boolean isVoidOrder() {
        // True only for an order with a negative gross total that also carries a VOIDS reference.
        return (getGrossTotal().isNegative() && getVoidedByThisOrder() != null);
    }

    public String getVoidReason() {
        return voidReason;
    }

    /**
     * An order counts as closed once a closing document type is set, whether by close() or by
     * setClosingDocumentType.
     */
    public boolean isClosed() {
        return closingDocumentType != null;
    }

    public Timestamp getVoidTimestamp() {
        return voidTimestamp;
    }

    /**
     * An exact match counts as paid, zero against zero included; otherwise the payment must
     * overshoot in the direction of the total, so total 10 with 12 paid or total -10 with -12 paid
     * is paid, while total -10 with -8 paid is not.
     */
    public boolean isPaid() {
        Money paid = getPaidAmount();
        Money total = getGrossTotal();
        return paid.equalTo(total) // paid.equalTo(0) && total.equalTo(0) included
                || (total.isPositive() && paid.greaterThan(total))
                || (total.isNegative() && paid.lessThan(total));
    }

    public boolean hasPurchaser() {
        return purchaser != null;
    }

    public boolean isVendorVatLiable() {
        return vendorVatLiable;
    }

    public String getTaxChecksum() {
        return taxChecksum;
    }

    public void setTaxChecksum(String taxChecksum) {
        this.taxChecksum = taxChecksum;
    }

    public String getTaxReference() {
        return taxReference;
    }

    public void setTaxReference(String taxReference) {
        this.taxReference = taxReference;
    }

    /**
     * Used by getVoidOrder to put the reason on the counter-order.
     */
    private void setVoidReason(String voidReason) {
        this.voidReason = voidReason;
    }

    public void setHandleRepeatedLines(boolean handleRepeatedLines) {
        this.handleRepeatedLines = handleRepeatedLines;
    }

    /**
     * @return publicly displayed name of the sales agent
     */
    public String getSalesAgentPublicName() {
        return salesAgentPublicName;
    }

    /**
     * Sets or changes the public name of the sales agent
     * @param salesAgentPublicName public name of SalesAgent or user
     */
    public void setSalesAgentPublicName(String salesAgentPublicName) {
        this.salesAgentPublicName = salesAgentPublicName;
    }

    public String getSalesAgentTaxNumber() {
        return salesAgentTaxNumber;
    }

    public void setSalesAgentTaxNumber(String salesAgentTaxNumber) {
        this.salesAgentTaxNumber = salesAgentTaxNumber;
    }

    /**
     * Starts at 1 and changes only through increasePrintCount or setPrintCount.
     */
    private int printCount = 1;
    private List<FiscalisationAmendEvent> fiscalisationAmendEvents = new ArrayList<FiscalisationAmendEvent>();

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    /**
     * Marks a closed order voided at the current time and flags it for upload; it throws
     * AssertionError when the order is still open or its closing document type is INVOICE.
     */
    public void setVoided(String voidReason, Party voidSalesAgent) {
        if (!isClosed() || closingDocumentType == ClosingDocumentType.INVOICE) {
            throw new AssertionError();
        }
        voided = true;
        this.voidReason = voidReason;
        this.voidTimestamp = new Timestamp();
        this.voidSalesAgent = voidSalesAgent;

        setNeedsUploading(true);
    }

    public void setVoidedByThisOrder(Order orderThatVoidsThis) {
        // Both ids are read as they are at this moment, so an order without an id contributes null
        // to the reference.
        relatedOrders.add(new OrderReference(getId(), orderThatVoidsThis.getId(), VOIDS));
    }

    /**
     * Returns the first VOIDS reference among the related orders, or null when there is none.
     */
    public OrderReference getVoidedByThisOrder() {
        for (OrderReference orderReference: relatedOrders) {
            if (orderReference.getRelationshipType().equals(VOIDS)) {
                return orderReference;
            }
        }
        return null;
    }

    /**
     * Fiscalised means a non-empty tax reference has been stored.
     */
    public boolean isFiscalised() {
        return !StringUtils.isEmptyOrNull(taxReference);
    }

    /**
     * True only when every line has the same set discount: 10% on all lines gives true, while one
     * line without a discount, lines with 10% and 20%, or an empty order give false.
     */
    public boolean hasOrderDiscount() {
        if (getLines() == null || getLines().isEmpty()) {
            return false;
        }
        Discount globalDiscount = NO_DISCOUNT;
        for (Line line : getLines()) {
            if (line.getDiscount() != null
                    && !line.getDiscount().equals(NO_DISCOUNT)
                    && (globalDiscount.equals(NO_DISCOUNT) || line.getDiscount().equals(globalDiscount))) {
                globalDiscount = line.getDiscount();
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the first line with the highest percentage, since only a strictly greater one replaces
     * it; returns NO_DISCOUNT when no line has a discount set.
     */
    public Discount getMaxLineDiscount() {
        Discount maxDiscount = NO_DISCOUNT;
        for (Line line : lines) {
            if (line.getDiscount().isSet() && line.getDiscount().getPercentage().getValue().compareTo(maxDiscount.getPercentage().getValue()) > 0) {
                maxDiscount = line.getDiscount();
            }
        }
        return maxDiscount;
    }

    public SpecialInvoiceType getSpecialInvoiceType() {
        return specialInvoiceType;
    }

    public void setSpecialInvoiceType(SpecialInvoiceType specialInvoiceType) {
        this.specialInvoiceType = specialInvoiceType;
    }

    public void setVendorVatLiable(boolean vendorVatLiable) {
        this.vendorVatLiable = vendorVatLiable;
    }

    public void increasePrintCount() {
        printCount++;
    }

    public void addPrintEvent(InvoicePrintEvent printEvent) {
        printEvents.add(printEvent);
    }

    public void addFiscalisationAmendEvent(FiscalisationAmendEvent event) {
        fiscalisationAmendEvents.add(event);
    }

    public void addNavezaRequest(NavezaRequest navezaRequest) {
        navezaRequests.add(navezaRequest);
    }

    /**
     * Returns the live list, so callers that change it change the order.
     */
    public List<InvoicePrintEvent> getPrintEvents() {
        return printEvents;
    }

    public List<FiscalisationAmendEvent> getFiscalisationAmendEvents() {
        return fiscalisationAmendEvents;
    }

    public List<NavezaRequest> getNavezaRequests() {
        return navezaRequests;
    }
}
