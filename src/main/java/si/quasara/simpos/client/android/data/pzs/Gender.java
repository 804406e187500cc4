/*
 * Defines two gender constants, each carrying a label that toString returns instead of the
 * constant name.
 */
package si.quasara.simpos.client.android.data.pzs;

public enum Gender {
    M("Moški"),
    Z("Ženska");

    private String displayName;

    Gender(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
