/*
 * Lists the two workstation platforms, Android and PC.
 */
package si.quasara.simpos.client.android.cloud.data;

public enum WorkstationType {

  ANDROID,
  PC
}
