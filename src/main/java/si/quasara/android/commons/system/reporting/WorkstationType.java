/*
 * The kinds of workstation a report can describe; each workstation record carries one of these
 * constants.
 */
package si.quasara.android.commons.system.reporting;

public enum WorkstationType {
  ADVANTIK_PC, ADVANTIK_ORDERMAN, ADVANTIK_ANDROID, SIMPOS_LITE, SIMPOS_PC, SIMPOS_ANDROID, MICROCOCKTAIL
}
