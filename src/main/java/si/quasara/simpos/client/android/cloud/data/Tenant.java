/*
 * Named entity with a String ID describing a tenant. It holds a namespace, a pairing code, a
 * country, string flags, a tax number, an organization unit code, a VAT flag and a type. A new
 * tenant is VAT-registered, typed RESTAURANT, and has an empty flag set.
 */
package si.quasara.simpos.client.android.cloud.data;

import java.util.HashSet;
import java.util.Set;

import si.quasara.android.commons.data.Country;

public class Tenant extends NamedEntity<String> {
    private String namespace;
    private String pairingCode;
    private Country country;
    /**
     * getFlags returns this live set, and setFlags stores the caller's set, null included. Changes
     * made on either side are therefore shared.
     */
    private Set<String> flags = new HashSet<>();
    private String taxNumber;
    private String orgUnitCode;
    /**
     * Defaults to true, so a tenant counts as VAT-registered until set otherwise.
     */
    private boolean vatRegistered = true;
    private TenantType type = TenantType.RESTAURANT;

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getPairingCode() {
        return pairingCode;
    }

    public void setPairingCode(String pairingCode) {
        this.pairingCode = pairingCode;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public Set<String> getFlags() {
        return flags;
    }

    public void setFlags(Set<String> flags) {
        this.flags = flags;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public String getOrgUnitCode() {
        return orgUnitCode;
    }

    public void setOrgUnitCode(String orgUnitCode) {
        this.orgUnitCode = orgUnitCode;
    }

    public boolean isVatRegistered() {
        return vatRegistered;
    }

    public void setVatRegistered(boolean vatRegistered) {
        this.vatRegistered = vatRegistered;
    }

    public TenantType getType() {
        return type;
    }

    public void setType(TenantType type) {
        this.type = type;
    }
}
