/*
 * Groups order lines by tax rate and sums each group's discounted gross amount into one TaxLine
 * per rate. processLines can be called more than once and keeps adding to the same groups, and
 * build then returns the groups ordered by rate percentage.
 */
package si.quasara.simpos.client.android.data.order;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.TaxLine;
import si.quasara.android.commons.data.TaxRate;
import si.quasara.simpos.client.android.data.TaxRateManagerProvider;

public class SimposTaxLinesBuilder {
    /**
     * Keys compare by percentage only, so two rates with the same percentage share one tax line.
     */
    private final Map<TaxRate, TaxLine> taxLineMap = new TreeMap<TaxRate, TaxLine>(new TaxTypeComparator());

    public SimposTaxLinesBuilder processLines(List<Line> orderLines, boolean isVendorVatLiable) {
        for (Line line : orderLines) {
            processLine(line, isVendorVatLiable);
        }
        return this;
    }

    private void processLine(Line line, boolean isVendorVatLiable) {
        if (line == null) {
            return;
        }
        //  billing tax rate either from order line or from active taxrate manager in some cases
        final TaxRate taxRate = isVendorVatLiable ? line.getUnitPrice().getTaxRate()
                : TaxRateManagerProvider.getInstance().getDefault(isVendorVatLiable);
        // A vendor not liable for VAT bills every line at the default rate; lines whose rate
        // resolves to null add nothing to any tax line.
        if (taxRate != null) {
            // Unlike Order.getGrossTotal, the line amount is added here without rounding.
            addTaxLine(taxRate, line.getTotal().getDiscountedGrossPrice());
        }
    }

    /**
     * Returns a new list in ascending order of percentage.
     */
    public List<TaxLine> build() {
        return new ArrayList<>(taxLineMap.values());
    }

    private void addTaxLine(TaxRate taxType, Money grossPrice) {
        TaxLine taxLine = taxLineMap.get(taxType);
        if (taxLine == null) {
            taxLine = new TaxLine(taxType);
            taxLineMap.put(taxType, taxLine);
        }
        taxLine.add(grossPrice);
    }

    private static class TaxTypeComparator implements Comparator<TaxRate> {
        @Override
        public int compare(TaxRate lhs, TaxRate rhs) {
            return lhs.getPercentage().getValue().compareTo(rhs.getPercentage().getValue());
        }
    }
}
