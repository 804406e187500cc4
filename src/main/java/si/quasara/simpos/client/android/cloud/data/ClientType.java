/*
 * Lists the client platforms PC and ANDROID plus an UNKNOWN value.
 */
package si.quasara.simpos.client.android.cloud.data;

public enum ClientType {
    PC, ANDROID, UNKNOWN;
}
