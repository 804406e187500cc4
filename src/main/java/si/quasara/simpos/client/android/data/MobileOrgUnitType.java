/*
 * Three unit categories whose toString returns a Slovenian description. name() is the fallback
 * after the switch, which the compiler requires even though every constant is covered.
 */
package si.quasara.simpos.client.android.data;

public enum MobileOrgUnitType {

    A,
    B,
    C,
    ;

    @Override
    public String toString() {
        switch (this) {
            case A:
                return "premičen objekt (vozilo, premična stojnica)";
            case B:
                return "stojnica na tržnici, kiosk";
            case C:
                return "samostojna blagajna brez poslovnega prostora";
        }

        return name();
    }
}
