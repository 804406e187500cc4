/*
 * Picks the tax-rate rules for the current Branding, building a new manager on each call; brands
 * other than MICROPOS and NOVUM get SloTaxRateManager.
 */
package si.quasara.simpos.client.android.data;

import si.quasara.simpos.client.android.Branding;

public class TaxRateManagerProvider {

    public static TaxRateManager getInstance() {
        Branding branding = Branding.getBrand();
        switch (branding) {
            case SIMPOS_LITE: return new SloTaxRateManager();
            case MICROPOS: return new AutTaxRateManager();
            case NOVUM: return new CzTaxRateManager();
            default: return new SloTaxRateManager();
        }
    }

}
