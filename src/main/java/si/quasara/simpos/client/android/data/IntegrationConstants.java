/*
 * String keys whose values equal their constant names, shared by the integration code.
 */
package si.quasara.simpos.client.android.data;

public class IntegrationConstants {

    public static final String SIMPOS_BEARER_TOKEN = "SIMPOS_BEARER_TOKEN";
    public static final String SIMPOS_NAMESPACE = "SIMPOS_NAMESPACE";

    public static final String UNAUTHORIZED_WORKSTATION = "UNAUTHORIZED_WORKSTATION";

}
