/*
 * Empty marker interface for extra data a Line holds via its setter.
 */
package si.quasara.simpos.client.android.data.order;

public interface AdditionalTransientData {
}
