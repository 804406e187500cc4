/*
 * Holds a namespace and a bearer token, with no setters.
 */
package si.quasara.simpos.client.android.cloud.data;

public class WorkstationConnectionData {
    private String namespace;
    private String bearerToken;

    /**
     * Leaves both fields null, and only subclasses and this package can call it.
     */
    protected WorkstationConnectionData() {
    }

    public WorkstationConnectionData(String namespace, String bearerToken) {
        this.namespace = namespace;
        this.bearerToken = bearerToken;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getBearerToken() {
        return bearerToken;
    }
}
