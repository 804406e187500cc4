/*
 * Serializable company description (name, VAT id, email and phone) compared by value;
 * InitRegistrationRequest builds one from the vendor and the user's contact details, and Token
 * carries one.
 */
package si.quasara.simpos.client.android.lite.registration;

import java.io.Serializable;

public class CompanyInfo implements Serializable {
    private String name;
    private String vatId;
    private String email;
    private String phone;

    public CompanyInfo(String name, String vatId, String email, String phone) {
        this.name = name;
        this.vatId = vatId;
        this.email = email;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getVatId() {
        return vatId;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Name and vatId are compared without null checks, so both must be non-null on this object or
     * a NullPointerException follows; email and phone may be null, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CompanyInfo that = (CompanyInfo) o;

        if (!name.equals(that.name)) return false;
        if (!vatId.equals(that.vatId)) return false;
        if (email != null ? !email.equals(that.email) : that.email != null) return false;
        return phone != null ? phone.equals(that.phone) : that.phone == null;
    }

    /**
     * Uses the same fields in the same order as equals; name and vatId must be non-null here too,
     * while a missing email or phone contributes 0.
     */
    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + vatId.hashCode();
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        return result;
    }
}
