/*
 * Uses the same lookup scheme as AutTaxRateManager but holds four rates. Every rate passes false
 * as its third constructor argument, HI_VAT included.
 */
package si.quasara.simpos.client.android.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.data.TaxRate;

public class CzTaxRateManager implements TaxRateManager {

    private static Map<Long, TaxRate> taxRatesById = new HashMap<>();

    /**
     * NO_VAT reuses id 1001, the same id as AutTaxRateManager.NO_VAT.
     */
    public static TaxRate NO_VAT = new TaxRate(1001L, "0", false);
    public static TaxRate LO1_VAT = new TaxRate(1022L, "15", false);
    public static TaxRate LO2_VAT = new TaxRate(1024L, "10", false);
    public static TaxRate HI_VAT = new TaxRate(1023L, "21" , false);

    static {
        taxRatesById.put(NO_VAT.getId(), NO_VAT);
        taxRatesById.put(LO1_VAT.getId(), LO1_VAT);
        taxRatesById.put(LO2_VAT.getId(), LO2_VAT);
        taxRatesById.put(HI_VAT.getId(), HI_VAT);
    }

    @Override
    public List<TaxRate> getAvailableRates() {
        // Returns a fresh copy on each call; the order follows HashMap iteration, not the ids.
        return new ArrayList<>(taxRatesById.values());
    }

    @Override
    public TaxRate getTaxRate(Long taxRateCode) {
        // Returns null for unknown codes.
        return taxRatesById.get(taxRateCode);
    }

    @Override
    public TaxRate getDefault(boolean goodsSale) {
        // goodsSale has no effect.
        return HI_VAT;
    }

}
