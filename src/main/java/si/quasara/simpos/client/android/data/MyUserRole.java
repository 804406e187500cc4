/*
 * Role levels that a POS user can hold, stored on PosUser.
 */
package si.quasara.simpos.client.android.data;

public enum MyUserRole {

    ADMIN,

    MANAGER,

    /**
     * default
     */
    STAFF,

}
