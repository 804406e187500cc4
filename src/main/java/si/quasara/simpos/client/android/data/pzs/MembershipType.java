/*
 * Turns a free-text product description into one membership constant. Each constant carries an
 * ident, a group flag and a disabled flag, and most idents are shared by a plain and a group
 * constant, so the flag picks between them. getDisplayName writes text that getType maps back to
 * the same constant when that constant is not disabled.
 */
package si.quasara.simpos.client.android.data.pzs;

import si.quasara.android.commons.utils.StringUtils;

public enum MembershipType {

    NONE("--NONE--", false),
    A("A", false),
    A_GROUP("A", true),
    A_PLUS("A+", false),
    A_PLUS_GROUP("A+", true),
    B("B", false),
    B_GROUP("B", true),
    B1("B1", false),
    D("D", false),
    /**
     * OPP and OPP_GROUP are the only disabled constants, so getType never returns them and a
     * description whose only ident is "OPP" yields NONE.
     */
    OPP("OPP", false, true),
    IN("IN", false),
    OPP_GROUP("OPP", true, true),
    IN_GROUP("IN", true),
    P_PLUS_O("P+O", false),
    P_PLUS_O_GROUP("P+O", true),
    S_PLUS_S("S+Š", false),
    S_PLUS_S_GROUP("S+Š", true);

    private String ident;
    private boolean group;
    private boolean disabled;

    MembershipType(String ident, boolean group) {
        this(ident, group, false);
    }

    MembershipType(String ident, boolean group, boolean disabled) {
        this.ident = ident;
        this.group = group;
        this.disabled = disabled;
    }

    public String getIdent() {
        return ident;
    }

    public boolean isGroup() {
        return group;
    }

    /**
     * The group flag comes from the whole description. Words are then scanned left to right, and
     * each word is checked against all constants in declaration order, so the first matching word
     * wins. For "A+ DRUZINSKA" the flag is true and "A+" returns A_PLUS_GROUP; "B A" returns B,
     * and text with no match returns NONE.
     */
    public static MembershipType getType(String description) {
        boolean isParentProduct = isGroupProduct(description);
        // Words are split on single spaces and keep their carons, so an ident such as "S+Š" can
        // still match.
        String[] str = description.toUpperCase().split(" ");
        for (String token : str) {
            for (MembershipType productType : MembershipType.values()) {
                if (!productType.isDisabled()
                        && productType.getIdent().equals(token) && productType.isGroup() == isParentProduct) {
                    return productType;
                }
            }
        }
        return NONE;
    }

    private static boolean isGroupProduct(String description) {
        return StringUtils.removeCarons(description).toUpperCase().contains("DRUZINSKA");
    }

    /**
     * For A_GROUP this gives "A DRUZINSKA", which getType reads back as A_GROUP.
     */
    public String getDisplayName() {
        return getIdent() + (isGroup() ? " DRUZINSKA" : "");
    }

    public boolean isDisabled() {
        return disabled;
    }

}
