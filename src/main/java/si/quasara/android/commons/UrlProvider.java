/*
 * Supplies a server URL, whose lookup may fail, and its port.
 */
package si.quasara.android.commons;

import java.net.UnknownHostException;

public interface UrlProvider {

    public String getUrl() throws UnknownHostException;

    public int getPort();
}
