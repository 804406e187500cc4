/*
 * Supplies pairing data: bearer token, namespace, authorization state, and the headers that every
 * Simpos request adds.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import si.quasara.android.commons.HttpHeaders;

public interface PairingDataProvider {

    String getBearerToken();

    String getNamespace();

    boolean isWorkstationUnauthorized();

    void unauthorizeWorkstation();

    HttpHeaders setHeaders(HttpHeaders headers);

}
