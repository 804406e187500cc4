/*
 * Builds the paper confirmation for a placed direct order as a DraftPrint. preparePrint lays out a
 * centred title with the order number, then the POS receipt header from stored settings, who
 * placed the order and when, and an estimated delivery date. After that come one block per ordered
 * product and the net and gross totals, with dash delimiters between sections. Settings are loaded
 * once in the constructor, while the logged-in party, the timestamp and the delivery date are read
 * when the print is prepared. Product blocks follow the map's iteration order.
 */
package si.quasara.simpos.client.android.core.directorder;

import android.content.Context;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.DeviceHelper;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.i18n.I18n;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.DraftPrinter;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.directorder.model.DirectOrderProduct;
import si.quasara.simpos.client.android.core.directorder.model.DirectOrderResponse;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;

public class DirectOrderConfirmationPrint extends DraftPrint {

    /**
     * Orders placed at or after this hour of the day get one more work day added to the estimated
     * delivery date.
     */
    private static final int SAME_DAY_ORDER_PROCESSING_HOUR_LIMIT = 13;
    /**
     * Day and month are formatted without leading zeros, and the year with four digits.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("d.M.yyyy");
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("d.M.yyyy HH:mm");
    private DirectOrderResponse orderResponse;
    private Context context;
    private Map<DirectOrderProduct, BigDecimal> orderedProducts;
    private PosSettings settings;

    public DirectOrderConfirmationPrint(Context context, Map<DirectOrderProduct, BigDecimal> orderedProducts, DirectOrderResponse orderResponse) {
        this.orderResponse = orderResponse;
        this.context = context;
        this.orderedProducts = orderedProducts;
        PosSettingsEntityManager manager = new PosSettingsEntityManager(context);
        // Loaded when the print is constructed, so header changes made afterwards do not reach
        // this print.
        settings = manager.load();
    }

    @Override
    public void preparePrint(DraftPrinter printer) {
        printTitle(printer);
        printHeader(printer);
        printDelimiter(printer);
        printOrderData(printer);
        printDelimiter(printer);
        printLines(printer);
        printDelimiter(printer);
        printTotals(printer);
        printDelimiter(printer);
        // Extra blank lines are fed only when DeviceHelper.isA762 returns true.
        if (DeviceHelper.isA762()) {
            addNewLine(3);
        }
    }

    private void printTitle(DraftPrinter printer) {
        // The printer returns control data that is appended like text. initNormal at the end
        // restores left alignment and normal size for the next section.
        addData(printer.setCenterAlignment());
        addData(getString(R.string.direct_order_print_title));
        addNewLine();
        addData(getString(R.string.direct_order_print_order_number) + ' ' + orderResponse.getOrderNumber());
        addNewLine();
        addNewLine();
        initNormal(printer);
    }

    @Override
    protected void printHeader(DraftPrinter printer) {
        String header = settings.getPosReceiptHeader();
        addData(printer.setCenterAlignment());
        // Each header line is centred and printed with every '#' character removed.
        for (String line : StringUtils.splitMultiLineString(header)) {
            line = line.replace("#", "");
            addData(line);
            addNewLine();
        }
        initNormal(printer);
    }

    private void printOrderData(DraftPrinter printer) {
        // A logged-in party must exist when the print is prepared, since its name is read here.
        String name = LoginManager.getInstance(context).getLoggedInParty().getName();
        String timestamp = DATE_TIME_FORMAT.format(new Date());
        String deliveryDate = DATE_FORMAT.format(getEstimatedDeliveryDate());
        String timestampLine = printer.getLeftRightLine(getString(R.string.direct_order_print_timestamp), timestamp);
        String placedBtLine = printer.getLeftRightLine(getString(R.string.direct_order_print_placed_by), name);
        String deliveryDateStringWithoutValue = getString(R.string.direct_order_print_delivery_date);
        addData(placedBtLine);
        addData(timestampLine);
        List<String> deliveryDateStringParts = StringUtils.splitMultiLineString(deliveryDateStringWithoutValue);
        // The delivery label resource may contain a line break. With one part, the label and the
        // date share a row. Otherwise the first part prints alone and the second part shares the
        // row with the date, and any parts beyond two are not printed.
        if (deliveryDateStringParts.size() == 1) {
            writeDeliveryDateOnOneLine(printer, deliveryDate, deliveryDateStringParts);
        } else {
            writeDeliveryDateOnTwoLines(printer, deliveryDate, deliveryDateStringParts);
        }
    }

    private void writeDeliveryDateOnOneLine(DraftPrinter printer, String deliveryDate, List<String> deliveryDateStringParts) {
        String line = printer.getLeftRightLine(deliveryDateStringParts.get(0), deliveryDate);
        addData(line);
    }

    private void writeDeliveryDateOnTwoLines(DraftPrinter printer, String deliveryDate, List<String> deliveryDateStringParts) {
        addData(deliveryDateStringParts.get(0));
        addNewLine();
        String line = printer.getLeftRightLine(deliveryDateStringParts.get(1), deliveryDate);
        addData(line);
    }

    private void printLines(DraftPrinter printer) {
        for (DirectOrderProduct product : orderedProducts.keySet()) {
            BigDecimal quantity = orderedProducts.get(product);
            // Names are wrapped to one character less than the printer width, and each wrapped
            // piece goes on its own line.
            for (String name : StringUtils.splitMultiLineString(StringUtils.wrap(product.getName(), printer.getWidthInCharacters() - 1))) {
                addData(name);
                addNewLine();
            }
            // The quantity prints through BigDecimal's string form, for example 4, followed by the
            // product's metric.
            addData(getString(R.string.direct_order_print_qty) + ' ' + quantity + ' ' + product.getMetric());
            addNewLine(2);
        }
        addNewLine();
    }

    private void printTotals(DraftPrinter printer) {
        final int PRECISION = 2;
        final String CURRENCY = "EUR";
        // Recomputed from the same map the activity used, so the net figure matches its on-screen
        // total before rounding.
        Totals totals = new Totals(orderedProducts);
        String netTotalLabel = getString(R.string.direct_order_print_net_total);
        String grossTotalLabel = getString(R.string.direct_order_print_gross_total);
        // Both totals use two decimal places and a fixed currency code, for example 2.00 EUR.
        String netTotal = I18n.i18n(totals.getNetTotal(), true, PRECISION) + ' ' + CURRENCY;
        String grossTotal = I18n.i18n(totals.getGrossTotal(), true, PRECISION) + ' ' + CURRENCY;
        addData(printer.getLeftRightLine(netTotalLabel, netTotal));
        addData(printer.getLeftRightLine(grossTotalLabel, grossTotal));
    }

    private void printDelimiter(DraftPrinter printer) {
        addData(printer.getLineDelimiter('-'));
    }

    private void initNormal(DraftPrinter printer) {
        addData(printer.setLeftAlignment());
        addData(printer.setSingleSizeAndNormalWeight());
    }

    /**
     * At 12:59 the result is the next work day; at 13:00 or later it is the work day after that,
     * as DateUtils.getNextWorkDay counts work days.
     */
    private Date getEstimatedDeliveryDate() {
        Date now = new Date();
        int hour = DateUtils.getHourOfDay(now);
        boolean afterHoursOrder = hour >= SAME_DAY_ORDER_PROCESSING_HOUR_LIMIT;
        Date nextWorkDay = DateUtils.getNextWorkDay(now);
        return afterHoursOrder ? DateUtils.getNextWorkDay(nextWorkDay) : nextWorkDay;
    }

    private String getString(int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Net is the sum of unit price times quantity, and gross is net times 1.22. Full precision is
     * kept until the getters round to two places, so 0.50 × 4 gives a net of 2.00 and a gross of
     * 2.44.
     */
    private class Totals {

        private BigDecimal netTotal;
        private BigDecimal grossTotal;

        public Totals(Map<DirectOrderProduct, BigDecimal> orderedProducts) {
            netTotal = calculateNetTotal(orderedProducts);
            grossTotal = calculateGrossTotal(netTotal);
        }

        private BigDecimal calculateNetTotal(Map<DirectOrderProduct, BigDecimal> orderedProducts) {
            BigDecimal total = BigDecimal.ZERO;
            for (DirectOrderProduct product : orderedProducts.keySet()) {
                BigDecimal value = product.getNetUnitPriceAmount().multiply(orderedProducts.get(product));
                total = total.add(value);
            }
            return total;
        }

        private BigDecimal calculateGrossTotal(BigDecimal netTotal) {
            BigDecimal vat = new BigDecimal("1.22");
            return netTotal.multiply(vat);
        }

        public Money getNetTotal() {
            return new Money(netTotal).round(2);
        }

        public Money getGrossTotal() {
            return new Money(grossTotal).round(2);
        }

    }

}
