/*
 * Holds per-tenant settings as an entity: one token string and five boolean flags, read and
 * written through plain accessors with no checks or side effects.
 */
package si.quasara.simpos.client.android.data;

import si.quasara.android.commons.data.Entity;

public class TenantConfig extends Entity {

    /**
     * One shared instance carrying the defaults below; the setters work on it as well, so a change
     * made through EMPTY is seen by every reference to it.
     */
    public final static TenantConfig EMPTY = new TenantConfig();

    /**
     * Stays null until set.
     */
    private String navezaAuthToken;
    /**
     * The only flag that starts true; the other four start false.
     */
    private boolean mgAdvertisementEnabled = true;
    private boolean weighedProducts = false;
    private boolean readOnly = false;
    private boolean fiscalisationDisabled = false;
    private boolean productBarcodesInUse = false;

    public String getNavezaAuthToken() {
        return this.navezaAuthToken;
    }

    public void setNavezaAuthToken(String navezaAuthToken) {
        this.navezaAuthToken = navezaAuthToken;
    }

    public boolean isMgAdvertisementEnabled() {
        return this.mgAdvertisementEnabled;
    }

    public void setMgAdvertisementEnabled(boolean mgAdvertisementEnabled) {
        this.mgAdvertisementEnabled = mgAdvertisementEnabled;
    }

    public boolean isWeighedProducts() {
        return weighedProducts;
    }

    public void setWeighedProducts(boolean weighedProducts) {
        this.weighedProducts = weighedProducts;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isFiscalisationDisabled() {
        return fiscalisationDisabled;
    }

    public void setFiscalisationDisabled(boolean fiscalisationDisabled) {
        this.fiscalisationDisabled = fiscalisationDisabled;
    }

    public boolean isProductBarcodesInUse() {
        return productBarcodesInUse;
    }

    public void setProductBarcodesInUse(boolean productBarcodesInUse) {
        this.productBarcodesInUse = productBarcodesInUse;
    }

}
