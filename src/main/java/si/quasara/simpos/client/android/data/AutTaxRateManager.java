/*
 * Fixed set of six tax rates held in a static map keyed by id and served through the
 * TaxRateManager lookups. The map is filled once when the class loads, and getDefault always picks
 * the 20 rate.
 */
package si.quasara.simpos.client.android.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.data.TaxRate;

public class AutTaxRateManager implements TaxRateManager {

    /**
     * Static fields initialise in source order, so this map exists before the static block below
     * fills it from the rate constants declared after it.
     */
    private static Map<Long, TaxRate> taxRatesById = new HashMap<>();

    public static TaxRate NO_VAT = new TaxRate(1001L, "0", false);
    public static TaxRate LO_VAT = new TaxRate(1010L, "10", false);
    public static TaxRate LO2_VAT = new TaxRate(1011L, "13", false);
    public static TaxRate LO3_VAT = new TaxRate(1012L, "19", false);
    public static TaxRate HI_VAT = new TaxRate(1013L, "20", true);
    public static TaxRate LO4_VAT = new TaxRate(1014L, "5", false);

    static {
        taxRatesById.put(NO_VAT.getId(), NO_VAT);
        taxRatesById.put(LO4_VAT.getId(), LO4_VAT);
        taxRatesById.put(LO_VAT.getId(), LO_VAT);
        taxRatesById.put(LO2_VAT.getId(), LO2_VAT);
        taxRatesById.put(LO3_VAT.getId(), LO3_VAT);
        taxRatesById.put(HI_VAT.getId(), HI_VAT);
    }

    @Override
    public List<TaxRate> getAvailableRates() {
        // Returns a new list on each call, in HashMap iteration order rather than the insertion
        // order of the static block.
        return new ArrayList<>(taxRatesById.values());
    }

    @Override
    public TaxRate getTaxRate(Long taxRateCode) {
        // An unknown or null code gives null.
        return taxRatesById.get(taxRateCode);
    }

    @Override
    public TaxRate getDefault(boolean goodsSale) {
        // Ignores goodsSale and always returns HI_VAT.
        return HI_VAT;
    }
}
