/*
 * Countries a registration can come from; InitRegistrationRequest picks one per brand and Token
 * carries one.
 */
package si.quasara.simpos.client.android.lite.registration;

public enum OriginCountry {
    SLOVENIA,
    AUSTRIA,
    CZECH_REPUBLIC
}
