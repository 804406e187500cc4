/*
 * Serializable postal address holder whose getFullAddress variants join the street lines, zip code
 * and city into one string. Municipality and country are stored but take no part in the joined
 * text or in equals and hashCode. Two addresses that differ only in those fields therefore compare
 * equal.
 */
package si.quasara.simpos.client.android.data;

import java.io.Serializable;

import si.quasara.android.commons.data.Country;

public class GeographicAddress implements Serializable {

    private String addressLine1;
    private String addressLine2;
    private String zipCode;
    private String city;
    private String municipality;
    private Country country;

    public GeographicAddress() {
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public GeographicAddress(String addressLine1, String addressLine2, String zipCode, String city, String municipality, Country country) {
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.zipCode = zipCode;
        this.city = city;
        this.municipality = municipality;
        this.country = country;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Mesto naslova
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Obcina
     */
    public String getMunicipality() {
        return municipality;
    }

    public void setMunicipality(String municipality) {
        this.municipality = municipality;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public String getFullAddress() {
        return getFullAddress(", ");
    }

    /**
     * Newline-separated variant. The zip and city still share one line, because a space, not the
     * separator, follows the zip.
     */
    public String getFullAddressMultiLine() {
        return getFullAddress("\n");
    }

    /**
     * Blank or null parts are dropped together with their separator. The lines and city are
     * trimmed but the zip is not. Example with ", ": line1 " Street 1 ", line2 null, zip "1000",
     * city "Town" gives "Street 1, 1000 Town".
     */
    public String getFullAddress(String separator) {
        return (addressLine1 == null || addressLine1.trim().isEmpty() ? "" : addressLine1.trim() + separator) +
                (addressLine2 == null || addressLine2.trim().isEmpty() ? "" : addressLine2.trim() + separator) +
                (zipCode == null || zipCode.trim().isEmpty() ? "" : zipCode + " ") +
                (city == null ? "" : city.trim());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // GeographicAddress.
        if (o == null || getClass() != o.getClass()) return false;

        GeographicAddress that = (GeographicAddress) o;

        if (addressLine1 != null ? !addressLine1.equals(that.addressLine1) : that.addressLine1 != null)
            return false;
        if (addressLine2 != null ? !addressLine2.equals(that.addressLine2) : that.addressLine2 != null)
            return false;
        if (city != null ? !city.equals(that.city) : that.city != null) return false;
        if (zipCode != null ? !zipCode.equals(that.zipCode) : that.zipCode != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, with the usual multiplier of 31, so
        // equal objects get equal hashes.
        int result = addressLine1 != null ? addressLine1.hashCode() : 0;
        result = 31 * result + (addressLine2 != null ? addressLine2.hashCode() : 0);
        result = 31 * result + (zipCode != null ? zipCode.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        return result;
    }
}
