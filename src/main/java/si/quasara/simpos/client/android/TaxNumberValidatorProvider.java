/*
 * Chooses a tax number validator by installed brand: Slovenian rules for SIMPOS_LITE, Czech rules
 * for NOVUM, and the accept-everything nested validator for MICROPOS or any other value. Each call
 * builds a new instance.
 */
package si.quasara.simpos.client.android;

import si.quasara.android.commons.validation.AbstractTaxNumberValidator;
import si.quasara.android.commons.validation.CzTaxNumberValidator;
import si.quasara.android.commons.validation.SloTaxNumberValidator;
import si.quasara.android.commons.validation.TaxNumberValidator;

public class TaxNumberValidatorProvider {


    public static TaxNumberValidator getValidator(){
        Branding branding = Branding.getBrand();

        switch (branding){
            case SIMPOS_LITE: return new SloTaxNumberValidator();

            case NOVUM: return new CzTaxNumberValidator();

            case MICROPOS: return new AbstractTaxNumberValidator.DummyTaxNumberValidator();

            default: return new AbstractTaxNumberValidator.DummyTaxNumberValidator();
        }
    }
}
