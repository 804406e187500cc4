/*
 * Serializable holder of a customer's name, VAT number and address parts. The constructor sets
 * every field once, and the fields are only read back through getters.
 */
package si.quasara.android.commons.printer.prints;

import java.io.Serializable;

/**
 * The customer printed on a sales document.
 */
public class PartySummary implements Serializable {

    private String name;
    private String vatNumber;
    private String addressLine;
    private String zipCode;
    private String city;
    private String country;

    /**
     * Arguments are stored as given, with no checks, so any null part stays null.
     */
    public PartySummary(String name, String vatNumber, String addressLine, String zipCode, String city, String country) {
        this.name = name;
        this.vatNumber = vatNumber;
        this.addressLine = addressLine;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
    }

    public String getName() {
        return name;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }
}
