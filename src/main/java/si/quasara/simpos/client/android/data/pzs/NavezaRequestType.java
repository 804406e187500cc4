/*
 * Names the two request kinds; toString gives a label per kind.
 */
package si.quasara.simpos.client.android.data.pzs;

public enum NavezaRequestType {

    UPDATE,
    CREATE;

    @Override
    public String toString() {
        switch (this) {
            case UPDATE:
                return "PODALJŠANJE";
            case CREATE:
                return "VPIS NOVEGA ČLANA";
        }
        // Reached only by a constant that the switch does not handle.
        return this.name();
    }
}
