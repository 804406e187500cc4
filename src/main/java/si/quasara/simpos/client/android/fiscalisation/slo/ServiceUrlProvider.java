/*
 * Builds the HTTPS address of one fiscal service call from a client access location and a staging
 * flag. The host name is resolved to an IP address through ServiceIpProvider, then joined with a
 * port, the fixed cash-register path and the method suffix. getUrl and getPort pick their ports
 * separately.
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

import java.net.UnknownHostException;

import si.quasara.android.commons.UrlProvider;

public class ServiceUrlProvider implements UrlProvider {

    private static final String URI = "/v1/cash_registers";
    public static final String FURS_HOSTNAME = "blagajne.fu.gov.si";
    public static final String FURS_DEV_HOSTNAME = "blagajne-test.fu.gov.si";
    public static final String MNZ_FURS_HOSTNAME = "blagajne.fu.sigov.si";

    public static final String QUASARA_PROXY_HOSTNAME = "fiscal-proxy.example";

    private static final int PORT = 9003;
    private static final int DEV_PORT = 9002;

    private final ClientAccessLocation location;
    private final boolean staging;
    private String method;

    public ServiceUrlProvider(ClientAccessLocation location, boolean staging, String method) {
        this.location = location;
        this.staging = staging;
        this.method = method;
    }

    @Override
    public String getUrl() throws UnknownHostException {
        // DOMESTIC chooses between the test and production tax hosts, FOREIGN always uses the
        // proxy host and changes only the port, and MNZ ignores the staging flag.
        switch (location) {
            case DOMESTIC:
                if (staging) {
                    return buildUrl(FURS_DEV_HOSTNAME, DEV_PORT);
                } else {
                    return buildUrl(FURS_HOSTNAME, PORT);
                }
            case FOREIGN:
                if (staging) {
                    return buildUrl(QUASARA_PROXY_HOSTNAME, DEV_PORT);
                } else {
                    return buildUrl(QUASARA_PROXY_HOSTNAME, PORT);
                }
            case MNZ:
                return buildUrl(MNZ_FURS_HOSTNAME, PORT);
        }

        // Reached only for an enum constant without a case above; a null location fails earlier,
        // in the switch, with a NullPointerException.
        throw new RuntimeException("Unknown client access location " + location);
    }

    @Override
    public int getPort() {

        if (location == ClientAccessLocation.MNZ) {
            return DEV_PORT;
        }

        return staging ? DEV_PORT : PORT;
    }

    private String buildUrl(String hostName, int port) throws UnknownHostException {
        return "https://" + ServiceIpProvider.getInstance().getIp(hostName) + ":" + port + URI + method;
    }
}
