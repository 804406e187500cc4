/*
 * User roles: three generic ones, plus owner, manager and waiter variants for bars and
 * restaurants. toGenericRole folds each role into ADMIN, MANAGER or USER. toAppropriateRoleFor
 * does that first and then picks the bar or restaurant variant for a tenant type. toLocalUserRole
 * maps to MyUserRole along the same grouping, with USER-level roles becoming STAFF.
 */
package si.quasara.simpos.client.android.cloud.data;

import si.quasara.simpos.client.android.data.MyUserRole;

public enum UserRole {
    ADMIN, MANAGER, USER,
    BAR_OWNER, BAR_MANAGER, BAR_WAITER,
    RESTAURANT_OWNER, RESTAURANT_MANAGER, RESTAURANT_WAITER;

    /**
     * For example, BAR_MANAGER with RESTAURANT becomes generic MANAGER and then
     * RESTAURANT_MANAGER. For types other than BAR and RESTAURANT, the generic role is returned. A
     * null type throws NullPointerException at the inner switch.
     */
    public UserRole toAppropriateRoleFor(TenantType type) {
        UserRole genericRole = toGenericRole();
        switch (genericRole) {
            case ADMIN:
                switch (type) {
                    case BAR:
                        return BAR_OWNER;
                    case RESTAURANT:
                        return RESTAURANT_OWNER;
                    default:
                        return genericRole;
                }
            case MANAGER:
                switch (type) {
                    case BAR:
                        return BAR_MANAGER;
                    case RESTAURANT:
                        return RESTAURANT_MANAGER;
                    default:
                        return genericRole;
                }
            case USER:
                switch (type) {
                    case BAR:
                        return BAR_WAITER;
                    case RESTAURANT:
                        return RESTAURANT_WAITER;
                    default:
                        return genericRole;
                }
        }
        // No role reaches this line, since toGenericRole yields only the three cases above, but
        // Java still requires a return after the switch.
        return genericRole;
    }

    public UserRole toGenericRole() {
        switch (this) {
            case ADMIN:
                return ADMIN;
            case BAR_OWNER:
                return ADMIN;
            case RESTAURANT_OWNER:
                return ADMIN;
            case MANAGER:
                return MANAGER;
            case BAR_MANAGER:
                return MANAGER;
            case RESTAURANT_MANAGER:
                return MANAGER;
        }
        // The unlisted roles, USER, BAR_WAITER and RESTAURANT_WAITER, fall through to USER.
        return USER;
    }

    public MyUserRole toLocalUserRole() {
        switch (this) {
            case ADMIN:
                return MyUserRole.ADMIN;
            case BAR_OWNER:
                return MyUserRole.ADMIN;
            case RESTAURANT_OWNER:
                return MyUserRole.ADMIN;
            case MANAGER:
                return MyUserRole.MANAGER;
            case BAR_MANAGER:
                return MyUserRole.MANAGER;
            case RESTAURANT_MANAGER:
                return MyUserRole.MANAGER;
        }
        // USER and both waiter roles become STAFF.
        return MyUserRole.STAFF;
    }
}
