/*
 * Serves a fixed set of seven tax rates kept in a static map keyed by id and filled once when the
 * class loads. Because the map is static, every instance shares the same rates. A null id maps to
 * NULL, and getDefault chooses HI_VAT for taxable items and NO_VAT otherwise.
 */
package si.quasara.simpos.client.android.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.data.TaxRate;

public class SloTaxRateManager implements TaxRateManager {

    private static Map<Long, TaxRate> taxRatesById = new HashMap<>();

    public static final TaxRate NULL = new TaxRate(0L, "0", "/", false);
    public static final TaxRate NO_VAT = new TaxRate(1001L, "0", "0%", false);
    public static final TaxRate LO_VAT = new TaxRate(1002L, "9.5", "9,5%", true);
    public static final TaxRate HI_VAT = new TaxRate(1003L, "22", "22%", true);
    public static final TaxRate SLOVENIA_FARMER_TAX_RATE = new TaxRate(1004L, "8", "8%", false);
    public static final TaxRate TOURIST_TAX_RATE = new TaxRate(1005L, "0", "Turistična taksa 0%", false);
    public static final TaxRate SLOVENIA_PRESS_AND_BOOKS_RATE = new TaxRate(1006L, "5", "5%", true);

    static {
        // Each constant needs its own put here, or getTaxRate and getAvailableRates will not see
        // it.
        taxRatesById.put(NULL.getId(), NULL);
        taxRatesById.put(NO_VAT.getId(), NO_VAT);
        taxRatesById.put(SLOVENIA_FARMER_TAX_RATE.getId(), SLOVENIA_FARMER_TAX_RATE);
        taxRatesById.put(LO_VAT.getId(), LO_VAT);
        taxRatesById.put(HI_VAT.getId(), HI_VAT);
        taxRatesById.put(TOURIST_TAX_RATE.getId(), TOURIST_TAX_RATE);
        taxRatesById.put(SLOVENIA_PRESS_AND_BOOKS_RATE.getId(), SLOVENIA_PRESS_AND_BOOKS_RATE);
    }

    @Override
    public List<TaxRate> getAvailableRates() {
        // Returns a fresh list, so callers may change it; its order follows HashMap iteration, not
        // the declaration order.
        return new ArrayList<>(taxRatesById.values());
    }

    @Override
    public TaxRate getTaxRate(Long id) {
        if(id == null) {
            // A null id is answered with NULL instead of being looked up.
            return NULL;
        }
        // An id not in the map, such as 1007, returns null.
        return taxRatesById.get(id);
    }

    @Override
    public TaxRate getDefault(boolean isTaxable) {
        if (isTaxable) {
            return HI_VAT;
        } else {
            return NO_VAT;
        }
    }

}
