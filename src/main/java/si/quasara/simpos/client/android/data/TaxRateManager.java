/*
 * Contract for listing tax rates, looking one up by id and choosing a default.
 */
package si.quasara.simpos.client.android.data;

import java.util.List;

import si.quasara.android.commons.data.TaxRate;

public interface TaxRateManager {

    List<TaxRate> getAvailableRates();

    TaxRate getTaxRate(Long id);

    TaxRate getDefault(boolean isTaxable);

}
