/*
 * Party record for customers, suppliers and employees, soft-deletable and shown as a grid item.
 * Roles live in one HashSet that the boolean setters add to or remove from. The VAT id setter also
 * derives the tax number. Login data sits in a nested PosUser, plus a password read by
 * needsAuthentication and isPasswordValid.
 */
package si.quasara.simpos.client.android.data;

import android.content.Context;
import android.graphics.Color;

import java.text.Collator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import si.quasara.android.commons.data.SoftDeletableEntity;
import si.quasara.android.commons.gui.GridItem;
import si.quasara.android.commons.utils.StringUtils;

public class Party extends SoftDeletableEntity implements Comparable<Party>, GridItem {

    /**
     * A single shared instance with id 0 and a fixed placeholder name.
     */
    public static final Party NULL = new Party(0L, "null party");

    private String taxNumber;
    private String vatId;
    /**
     * Both nested objects start non-null, but their setters accept null, which is why
     * getBottomText checks.
     */
    private GeographicAddress geographicAddress = new GeographicAddress();
    private String email;
    private String phoneNumber;
    private String faxNumber;
    private String gsmNumber;
    private PosUser posUserData = new PosUser();
    private String comment;
    private Locale locale;
    /**
     * Duplicate roles collapse because this is a set.
     */
    private Set<PartyRole> roles = new HashSet<>();
    private boolean taxablePerson;
    private boolean isCloudUser;
    private boolean isPosUser;
    private String password;

    public Party() {
    }

    public Party(Long partyId, String name) {
        super(partyId, name);
    }

    @Deprecated
    public String getTaxNumber() {
        return taxNumber;
    }

    public boolean isTaxablePerson() {
        return taxablePerson;
    }

    public void setTaxablePerson(boolean taxablePerson) {
        this.taxablePerson = taxablePerson;
    }

    public String getVatId() {
        return vatId;
    }

    public void setVatId(String vatId) {
        this.vatId = vatId;
        // taxNumber is set only here: it is recomputed from vatId on each call, with a null vatId
        // passed through emptyIfNull first.
        this.taxNumber = StringUtils.extractDigits(StringUtils.emptyIfNull(vatId));
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }

    public String getGsmNumber() {
        return gsmNumber;
    }

    public void setGsmNumber(String gsmNumber) {
        this.gsmNumber = gsmNumber;
    }

    public GeographicAddress getGeographicAddress() {
        return geographicAddress;
    }

    public void setGeographicAddress(GeographicAddress geographicAddress) {
        this.geographicAddress = geographicAddress;
    }

    public boolean isCloudUser() {
        return isCloudUser;
    }

    public void setCloudUser(boolean cloudUser) {
        isCloudUser = cloudUser;
    }

    public boolean isPosUser() {
        return isPosUser;
    }

    public void setPosUser(boolean posUser) {
        isPosUser = posUser;
    }

    public PosUser getPosUserData() {
        return posUserData;
    }

    public void setPosUserData(PosUser posUserData) {
        this.posUserData = posUserData;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPasswordValid(String testPass) {
        // The stored password goes through emptyIfNull and is then compared with String.equals, so
        // matching is exact and case-sensitive, with no trimming.
        return StringUtils.emptyIfNull(password).equals(testPass);
    }

    @Override
    public int compareTo(Party o) {
        // Orders parties by name using the default locale's collation, and fetches a new Collator
        // on every comparison.
        Collator collator = Collator.getInstance();
        return collator.compare(getName(), o.getName());
    }

    public Set<PartyRole> getRoles() {
        // Returns the live set, so changes made by callers affect this party.
        return roles;
    }

    public void addRole(PartyRole role) {
        // Adding a role already present, or removing one that is absent, leaves the set unchanged.
        this.roles.add(role);
    }

    public void removeRole(PartyRole role) {
        this.roles.remove(role);
    }

    public boolean isCustomer() {
        return hasRole(PartyRole.CUSTOMER);
    }

    public void setCustomer(boolean customer) {
        addOrRemoveRole(PartyRole.CUSTOMER, customer);
    }

    public boolean isSupplier() {
        return hasRole(PartyRole.SUPPLIER);
    }

    public void setSupplier(boolean supplier) {
        addOrRemoveRole(PartyRole.SUPPLIER, supplier);
    }

    public boolean isEmployee() {
        return hasRole(PartyRole.EMPLOYEE);
    }

    public void setEmployee(boolean employee) {
        addOrRemoveRole(PartyRole.EMPLOYEE, employee);
    }

    /**
     * Shared by the three boolean role setters: true adds the role, false removes it.
     */
    private void addOrRemoveRole(PartyRole role, boolean add) {
        if (add) {
            addRole(role);
        }
        else {
            removeRole(role);
        }
    }

    public boolean hasRole(PartyRole role) {
        return roles.contains(role);
    }

    @Override
    public String getMainText() {
        return getName();
    }

    @Override
    public String getBottomText(Context context) {
        // Shows the POS username, or empty text when no PosUser is attached; a PosUser with a null
        // username still yields null.
        return getPosUserData() == null ? "" : getPosUserData().getUsername();
    }

    @Override
    public boolean isActive() {
        // Every party reports itself active, without looking at its soft-delete state.
        return true;
    }

    public boolean needsAuthentication() {
        // Authentication is required only when isEmptyOrNull rejects the stored password.
        return ! StringUtils.isEmptyOrNull(password);
    }

    @Override
    public int getDisplayColorRgb() {
        // Every party uses the same white tile colour.
        return Color.WHITE;
    }

}
