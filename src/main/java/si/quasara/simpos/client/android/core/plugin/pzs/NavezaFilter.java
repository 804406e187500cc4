/*
 * Holds member search criteria and renders them as clauses that follow the authorization clause of
 * a transfer query. Every text value is trimmed when the filter is built and quoted when it is
 * rendered. Each clause starts with " and " so it can follow an existing condition.
 */
package si.quasara.simpos.client.android.core.plugin.pzs;

import java.util.Date;

public class NavezaFilter {

    static NavezaFilter EMPTY = new NavezaFilter("", "", "");

    private String memberCardNumber;
    private String memberName;
    private String memberSurname;
    private String code;
    private Date birthDate;

    public NavezaFilter(String memberCardNumber) {
        this(memberCardNumber, "", "");
    }

    public NavezaFilter(String memberCardNumber, String memberName, String memberSurname) {
        this(memberCardNumber, memberName, memberSurname, "");
    }

    public NavezaFilter(String memberCardNumber, String memberName, String memberSurname, String code) {
        this(memberCardNumber, memberName, memberSurname, code, null);
    }

    public NavezaFilter(String name, String surname, Date birthDate) {
        this("", name, surname, "", birthDate);
    }

    /**
     * All four strings are trimmed here, so none of them may be null; birthDate may be null and
     * then adds no clause.
     */
    private NavezaFilter(String memberCardNumber, String memberName, String memberSurname, String code, Date birthDate) {
        this.memberCardNumber = memberCardNumber.trim();
        this.memberName = memberName.trim();
        this.memberSurname = memberSurname.trim();
        this.code = code.trim();
        this.birthDate = birthDate;
    }

    boolean isEmpty() {
        return memberCardNumber.isEmpty()
                && memberName.isEmpty()
                && memberSurname.isEmpty();
    }

    // Doubles single quotes so a value cannot end the quoted literal in the filter.
    private static String quote(String value) {
        return value.replace("'", "''");
    }

    /**
     * Card number and code must match exactly, while name and surname are matched as substrings
     * through LIKE with % on both sides, so name "ar" matches any stored value containing "ar".
     */
    public String getFilterString(){
        if(isEmpty()){
            return "";
        }

        StringBuilder filterString = new StringBuilder();
        // Apostrophes are doubled by quote, so a card number a'b is sent as 'a''b'.
        if (!memberCardNumber.isEmpty())
            filterString.append(" and [stIzkaznice] = '" + quote(memberCardNumber) + "'");

        if (!memberName.isEmpty())
            filterString.append(" and [ime] LIKE '%" + quote(memberName) + "%'");

        if (!memberSurname.isEmpty())
            filterString.append(" and [priimek] LIKE '%" + quote(memberSurname) + "%'");

        if (!code.isEmpty())
            filterString.append(" and [sifra] = '" + quote(code) + "'");

        if (birthDate != null)
            filterString.append(" and [datumRojstva] = '" + NavezaApi.DATE_FORMAT.format(birthDate) + "'");

        return filterString.toString();
    }
}
