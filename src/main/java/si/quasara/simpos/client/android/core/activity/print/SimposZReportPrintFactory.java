/*
 * Builds the Z report print for either a stored sales interval or a plain date-time range.
 * getPrint loads invoices, dispatch documents and representations for the period and sorts the
 * invoices by closing document number. It then fills the print with the number range, tax
 * breakdown, payment totals, revenue per sales agent and per product group, the discount total,
 * and the totals of the two non-invoice document kinds. Only invoices feed the tax, payment, agent
 * and group sections. The sort must precede setFromToNumbers, which reads the first and last
 * invoice as the range.
 */
package si.quasara.simpos.client.android.core.activity.print;

import android.content.Context;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.TaxLine;
import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.printer.prints.PaymentLine;
import si.quasara.android.commons.printer.prints.RevenueByProductGroupLine;
import si.quasara.android.commons.printer.prints.RevenueByUserLine;
import si.quasara.android.commons.printer.prints.TaxPrintLine;
import si.quasara.android.commons.printer.prints.ZReportDraftPrint;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.SalesInterval;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.order.SimposTaxLinesBuilder;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.data.product.ProductGroup;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.db.ProductGroupEntityManager;

public class SimposZReportPrintFactory
{
    
    /**
     * With no sales interval, orders are queried by the date-time range and the print gets no
     * number.
     */
    public static ZReportDraftPrint getSummaryReportPrint(Context context, DateTimeInterval interval)
    {

        return getPrint(context, interval, null);
    }

    /**
     * The sales interval's own interval supplies the printed from/to times.
     */
    public static ZReportDraftPrint getPrint(Context context, SalesInterval salesInterval)
    {

        return getPrint(context, salesInterval.getInterval(), salesInterval);

    }

    /**
     * A non-null salesInterval decides which orders load and supplies the report number; interval
     * then only gives the printed timestamps.
     */
    public static ZReportDraftPrint getPrint(Context context,
                                             DateTimeInterval interval,
                                             SalesInterval salesInterval)
    {
        OrderEntityManager orderMgr = new OrderEntityManager(context);

        List<Order> invoices = findOrders(orderMgr, ClosingDocumentType.INVOICE, salesInterval, interval);
        List<Order> dispatchDocuments = findOrders(orderMgr, ClosingDocumentType.DISPATCH_DOCUMENT, salesInterval, interval);
        List<Order> representations = findOrders(orderMgr, ClosingDocumentType.REPRESENTATION, salesInterval, interval);

        // Računi so sortirani po številkah računov
        Collections.sort(invoices, new Comparator<Order>()
        {

            @Override
            public int compare(Order lhs, Order rhs)
            {

                // The first and last invoices after this DocumentNumber ordering become the
                // printed number range.
                return lhs.getClosingDocumentNumber()
                          .compareTo(rhs.getClosingDocumentNumber());
            }

        });

        // receipt header
        PosSettings posSettings = new PosSettingsEntityManager(context).load();

        // print
        ZReportDraftPrint summaryPrint = new ZReportDraftPrint(context);
        summaryPrint.setHeader(posSettings.getPosReceiptHeader());

        if (salesInterval != null)
        {
            summaryPrint.setNumber(salesInterval.getId().toString());
        }

        summaryPrint.setFromTimestamp(interval.getFromTimestamp());
        summaryPrint.setToTimestamp(interval.getToTimestamp());
        setFromToNumbers(invoices, summaryPrint);
        addTaxLines(invoices, summaryPrint);
        addPayments(invoices, summaryPrint);
        addByUserLines(invoices, summaryPrint);
        addByProductGroupLines(context, invoices, summaryPrint);


        setDiscountsTotal(invoices, summaryPrint);
        setDispatchDocumentsTotal(dispatchDocuments, summaryPrint);
        setRepresentationTotal(representations, summaryPrint);

        return summaryPrint;

    }

    private static List<Order> findOrders(OrderEntityManager mgr,
                                          ClosingDocumentType documentType,
                                          SalesInterval salesInterval,
                                          DateTimeInterval dateTimeInterval)
    {
        // A sales interval takes precedence; the date-time range is used only when it is null.
        if (salesInterval != null)
            return mgr.findAll(documentType, salesInterval);
        else
            return mgr.findAll(documentType, dateTimeInterval);
    }

    /**
     * Sums the discount totals of all invoices, e.g. 1.50 and 2.00 give 3.50. With no invoices a
     * zero total is still set, unlike the dispatch and representation totals, which stay unset
     * when empty.
     */
    private static void setDiscountsTotal(List<Order> invoices, ZReportDraftPrint summaryPrint)
    {
        Money total = Money.ZERO;

        for (Order order : invoices)
            total = total.add(order.getDiscountTotal());

        summaryPrint.setDiscountsTotal(total);
    }

    /**
     * Sums gross totals; a null or empty list leaves the print's dispatch total untouched.
     */
    private static void setDispatchDocumentsTotal(List<Order> dispatch, ZReportDraftPrint summaryPrint)
    {
        if (dispatch == null || dispatch.isEmpty())
            return;

        Money total = Money.ZERO;
        for (Order order : dispatch)
            total = total.add(order.getGrossTotal());

        summaryPrint.setDispatchDocumentTotal(total);
    }

    /**
     * Same summing as for dispatch documents, applied to representations.
     */
    private static void setRepresentationTotal(List<Order> representations, ZReportDraftPrint summaryPrint)
    {
        if (representations == null || representations.isEmpty())
            return;

        Money total = Money.ZERO;
        for (Order order : representations)
            total = total.add(order.getGrossTotal());

        summaryPrint.setRepresentationsTotal(total);
    }

    /**
     * Expects invoices already sorted by document number; an empty list sets neither bound, and a
     * single invoice gives the same number for both.
     */
    private static void setFromToNumbers(List<Order> invoices, ZReportDraftPrint summaryPrint)
    {
        if (invoices.isEmpty())
            return;

        DocumentNumber start = invoices.get(0)
                                       .getClosingDocumentNumber();
        DocumentNumber end  = invoices.get(invoices.size() - 1)
                                      .getClosingDocumentNumber();

        summaryPrint.setFromNumber(start);
        summaryPrint.setToNumber(end);

    }

    /**
     * Groups payment amounts by method, e.g. cash payments of 10.00 and 5.00 on different invoices
     * yield one cash line of 15.00. Grouping follows PaymentMethod equals and hashCode, and line
     * order follows HashMap iteration, so the lines are not sorted.
     */
    private static void addPayments(List<Order> invoices, ZReportDraftPrint summaryPrint)
    {
        Map<PaymentMethod, Money> paymentSums = new HashMap<>();
        for (Order order : invoices)
        {
            for (Payment payment : order.getPayments())
            {
                Money amount = payment.getAmount();
                PaymentMethod method = payment.getMethod();
                if (paymentSums.containsKey(method))
                    amount = amount.add(paymentSums.get(method));

                paymentSums.put(method, amount);
            }
        }

        for (Map.Entry<PaymentMethod, Money> entry : paymentSums.entrySet())
        {
            PaymentMethod method = entry.getKey();
            // HashMap accepts a null method as a key, and its total prints under "/".
            String name = "/";
            if (method != null)
                name = method.getName();

            summaryPrint.addPaymentLine(new PaymentLine(name, entry.getValue()));
        }

    }

    /**
     * The builder accumulates the lines of every invoice together with each order's vendor VAT
     * liability. Each resulting tax line prints its rate percentage as both labels, along with its
     * gross total.
     */
    private static void addTaxLines(final List<Order> invoices, final ZReportDraftPrint print)
    {
        SimposTaxLinesBuilder builder = new SimposTaxLinesBuilder();
        for (Order order : invoices)
        {
            builder.processLines(order.getLines(), order.isVendorVatLiable());
        }

        for (TaxLine line : builder.build())
        {
            String rateStr = line.getTaxRate().getPercentage().toString();
            TaxPrintLine taxPrintLine = new TaxPrintLine(
                    line.getTaxRate(),
                    rateStr,
                    rateStr,
                    line.getGrossTotal());

            print.addTaxPrintLine(taxPrintLine);
        }
    }

    /**
     * Sums invoice gross totals per sales agent, keyed by Party equality; orders without an agent
     * collect under a null key printed as "/".
     */
    private static void addByUserLines(List<Order> invoices, ZReportDraftPrint summaryPrint)
    {
        Map<Party, Money> fancy = new HashMap<>();
        for (Order order : invoices)
        {
            Party seller = order.getSalesAgent();
            Money amount = order.getGrossTotal();
            if (fancy.containsKey(seller))
                amount = amount.add(fancy.get(seller));

            fancy.put(seller, amount);
        }

        for (Map.Entry<Party, Money> entry : fancy.entrySet())
        {
            Party party = entry.getKey();

            String name = "/";
            if (party != null)
                name = party.getName();

            summaryPrint.addByUserLine(new RevenueByUserLine(name, entry.getValue()));
        }
    }

    private static void addByProductGroupLines(Context context, List<Order> invoices, ZReportDraftPrint summaryPrint)
    {
        // The count covers every stored product group, not only the groups used by these invoices.
        int groupCount = new ProductGroupEntityManager(context).findAll().size();

        // Ne izpišemo skupin izdelkov, če le ena skupina obstaja
        if (groupCount <= 1)
            return;

        // Sums each line's discounted gross price per product group, e.g. lines of 12.00 and 8.00
        // in one group give 20.00. Lines whose product returns no group are summed under "/".
        Map<ProductGroup, Money> fancy = new HashMap<>();
        for (Order order : invoices)
        {
            for (Line line : order.getLines())
            {
                ProductGroup group = line.getProduct().getGroup();
                Money amount = line.getTotal()
                                   .getDiscountedGrossPrice();
                if (fancy.containsKey(group))
                    amount = amount.add(fancy.get(group));

                fancy.put(group, amount);
            }
        }

        for (Map.Entry<ProductGroup, Money> entry : fancy.entrySet())
        {
            ProductGroup group = entry.getKey();
            String name = "/";
            if (group != null)
                name = group.getName();

            summaryPrint.addByProductGroupLine(new RevenueByProductGroupLine(name, entry.getValue()));
        }
    }


}
