/*
 * Indexes an Order's tax lines by TaxRate so that callers can read the net, tax or gross total for
 * a rate. The Money getters return Money.ZERO for a rate with no line; getTaxLine returns null
 * instead.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data.request;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.TaxLine;
import si.quasara.android.commons.data.TaxRate;
import si.quasara.simpos.client.android.data.order.Order;

public class TaxesPerInvoice {

    Map<TaxRate,TaxLine> taxLines = new HashMap<TaxRate,TaxLine>();

    public TaxesPerInvoice(Order order) {
        Collection<TaxLine> taxLs = order.getTaxLines();
        // A null tax line collection leaves the map empty, so every Money getter returns ZERO.
        if (order.getTaxLines() != null) {
            for (TaxLine tl : taxLs) {
                add(tl);
            }
        }

    }

    private void add(TaxLine newTaxLine) {
        // A later line with the same TaxRate replaces the earlier one rather than being added to
        // it. With two lines at one rate with nets of 10 and 20, getTaxBase returns 20.
        taxLines.put(newTaxLine.getTaxRate(), newTaxLine);
    }


    public TaxLine getTaxLine(TaxRate currency) {
        return taxLines.get(currency);
    }

    public Money getTaxBase(TaxRate currency) {
        return taxLines.get(currency) == null ? Money.ZERO : taxLines.get(currency).getNetTotal();
    }

    /**
     *
     * @return zero money object (0.00) if no value is found ,tax totals otherwise
     */
    public Money getTaxAmount(TaxRate currency) {
        return taxLines.get(currency) == null ? Money.ZERO : taxLines.get(currency).getTaxTotal();
    }

    public Money getGrossTotal(TaxRate currency) {
        return taxLines.get(currency) == null ? Money.ZERO : taxLines.get(currency).getGrossTotal();
    }

}
