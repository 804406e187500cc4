/*
 * Authenticated GET request whose query string carries the vendor's tax number, an org unit name
 * and a fixed mark31=true flag. Each value is URL-encoded as UTF-8, which turns a space into a
 * plus, so "Bar A" becomes "Bar+A".
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import si.quasara.android.commons.HttpGetRequest;
import si.quasara.android.commons.UsernamePasswordCredentials;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.Vendor;

public class ReportToMicrogramServerHttpRequest extends HttpGetRequest {

    private static final String REPORT_TO_QUASARA_URL = "http://updates.pos-vendor.example/reports/markslofiscal.cgi";

    private static final UsernamePasswordCredentials CREDENTIALS = new UsernamePasswordCredentials("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");

    public ReportToMicrogramServerHttpRequest(Vendor vendor, PosSettings posSettings) throws UnsupportedEncodingException {
        // With null posSettings the org unit name is the vendor name alone. Otherwise a space and
        // the receipt header, flattened by StringUtils.toSingleLine, are appended before encoding.
        super(REPORT_TO_QUASARA_URL +
                "?vatnumber=" + URLEncoder.encode(vendor.getTaxNumber(), "utf-8") +
                "&orgunitname=" + URLEncoder.encode(vendor.getName() +
                    (posSettings != null ? " " + StringUtils.toSingleLine(posSettings.getPosReceiptHeader()) : ""), "utf-8") +
                "&mark31=" + String.valueOf(true));
        // Every instance gets the same static credentials.
        setCredentials(CREDENTIALS);
    }

}
