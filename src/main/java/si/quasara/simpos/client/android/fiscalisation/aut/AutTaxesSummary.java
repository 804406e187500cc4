/*
 * Groups an order's tax lines by AutTaxType when it is constructed, summing each line's gross
 * total per type. It hands the sums out as floats, and a type with no lines reads as zero.
 */
package si.quasara.simpos.client.android.fiscalisation.aut;

import java.util.HashMap;
import java.util.Map;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.TaxLine;
import si.quasara.simpos.client.android.data.order.Order;

public class AutTaxesSummary {

    /**
     * Holds only the types that had at least one tax line; the constructor fills it once.
     */
    private Map<AutTaxType, Money> taxes = new HashMap<>();

    public AutTaxesSummary(final Order order) {
        extractTaxes(order);
    }

    private void extractTaxes(final Order order) {
        for (TaxLine taxLine : order.getTaxLines()) {
            addTax(taxLine);
        }
    }

    private void addTax(final TaxLine taxLine) {
        // An unsupported percentage throws here, so the summary fails for the whole order.
        AutTaxType taxType = AutTaxType.fromRate(taxLine.getPercentage());

        Money zeroMoney = taxLine.getGrossTotal();
        // Two 20% lines grossing 12.00 and 6.00 leave SATZ_NORMAL at 18.00.
        if (taxes.containsKey(taxType)) {
            zeroMoney = taxes.get(taxType).add(taxLine.getGrossTotal());
        }
        taxes.put(taxType, zeroMoney);
    }

    private Money getTaxAmount(final AutTaxType taxType) {
        Money money = Money.ZERO;
        if (taxes.containsKey(taxType)) {
            money = taxes.get(taxType);
        }
        return money;
    }

    public float getTaxAmountFloat(final AutTaxType taxType) {
        // Converting to float can lose precision for amounts with many digits.
        return getTaxAmount(taxType).getAmount().floatValue();
    }

}
