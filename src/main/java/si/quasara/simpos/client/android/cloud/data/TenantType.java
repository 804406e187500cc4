/*
 * Kinds of business for a tenant. Only BAR and RESTAURANT get dedicated roles in
 * UserRole.toAppropriateRoleFor.
 */
package si.quasara.simpos.client.android.cloud.data;

public enum TenantType {
    BAR, RESTAURANT, RETAIL, OFFICE, FRISEUR, COSMETICS
}
