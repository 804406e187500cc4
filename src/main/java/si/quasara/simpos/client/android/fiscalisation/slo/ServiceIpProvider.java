/*
 * Process-wide cache from hostname to resolved IP address text. getIp resolves a hostname on its
 * first request and returns the stored address after that. It is synchronized, so concurrent calls
 * for a new hostname resolve it only once.
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class ServiceIpProvider {

    private static ServiceIpProvider instance;

    private Map<String, String> hostnameToIpMap;

    private ServiceIpProvider() {
        hostnameToIpMap = new HashMap<>();
    }

    public static ServiceIpProvider getInstance() {
        if (instance == null) {
            instance = new ServiceIpProvider();
        }
        return instance;
    }

    public synchronized String getIp(String hostname) throws UnknownHostException {
        if (!hostnameToIpMap.containsKey(hostname)) {
            // The entry is stored only after resolution succeeds, so an UnknownHostException
            // leaves the map unchanged and the next call retries. Entries are never removed.
            hostnameToIpMap.put(hostname, resolveHostname(hostname));
        }
        return hostnameToIpMap.get(hostname);
    }

    private String resolveHostname(String hostname) throws UnknownHostException {
        return InetAddress.getByName(hostname).getHostAddress();
    }
}
