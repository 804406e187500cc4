package si.quasara.simpos.client.android.core;

import si.quasara.simpos.client.android.Branding;

public class LocaleProvider {

    /** Returns default locale for current branding. If brand is Micropos it returns Austrian locale,
     * for Simpos lite it returns slovenian, for novum it returns czech.*/
    public static AvailableLocale getDefault() {

        Branding brand = Branding.getBrand();

        switch (brand) {

            case MICROPOS:
                return AvailableLocale.AUSTRIAN;

            case NOVUM:
                return AvailableLocale.CZECH;

            case SIMPOS_LITE:
            // Unlisted brands fall back to SLOVENSCINA, which matches the SloFiscalisationManager
            // fallback.
            default:
                return AvailableLocale.SLOVENSCINA;

        }
    }
}
