/*
 * Timer job that queries the update server for the vendor's tax number and applies flags from its
 * XML reply to shared preferences. run builds an authenticated GET request, handleXml parses the
 * response stream and always closes it, and updateSettings reads attributes of the root parts
 * element. The feature flags are only ever switched on here, never off. The block date is set when
 * the account carries debt and cleared once it no longer does.
 */
package si.quasara.simpos.client.android.core;

import android.content.SharedPreferences;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import si.quasara.android.commons.HttpRequestException;
import si.quasara.android.commons.TrustStoreProvider;
import si.quasara.android.commons.UsernamePasswordCredentials;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.fiscalisation.slo.ReportToMicrogramServerHttpRequest;

public class UpdateServerTask extends TimerTask {

	private static final String BASE_URL = "https://updates.example/advantik/updatebyparts.cgi?currentAdvantikVersion=2.4.0-build1&software=SimposLite&vatnumber=";
	private static final UsernamePasswordCredentials CREDENTIALS = new UsernamePasswordCredentials("USERNAME", "PASSWORD");

	private final SharedPreferences preferences;
	private final TrustStoreProvider trustStoreProvider;
	private Vendor vendor;
	private PosSettings posSettings;

	public UpdateServerTask(Vendor vendor, PosSettings posSettings, SharedPreferences preferences, TrustStoreProvider trustStoreProvider) {
		this.vendor = vendor;
		this.posSettings = posSettings;
		this.preferences = preferences;
		this.trustStoreProvider = trustStoreProvider;
	}

	@Override
	public void run() {
		UpdateServerRequest updateServerRequest = new UpdateServerRequest(getUrl(), trustStoreProvider);
		updateServerRequest.setCredentials(CREDENTIALS);
		try {
			// All exceptions from sending, parsing or reading attributes end here, since an
			// exception escaping a TimerTask would stop its Timer thread.
			handleXml(updateServerRequest.send().getContentStream());
		} catch (Exception e) {
		}
	}

	private void handleXml(InputStream inputStream) throws XmlPullParserException, IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(inputStream, null);
			// Advances to the root start tag, past the XML declaration and whitespace, so require
			// can check that it is parts.
			parser.nextTag();
			updateSettings(parser);
		} finally {
			inputStream.close();
		}
	}

	private void updateSettings(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, null, "parts");
		String str = parser.getAttributeValue(null, "vat_exists");
		// Settings are applied only when vat_exists is 1; any other value leaves preferences
		// untouched.
		if (str.equals("1")) {
			handleNewZdavp2fExportSetting(parser);
			handleTls12Setting(parser);
			// Any positive debt counts as blocked: total_debt 0.00 compares equal to zero and is
			// not blocked, while 12.50 is.
			boolean accountBlocked = new BigDecimal(parser.getAttributeValue(null, "total_debt")).compareTo(BigDecimal.ZERO) > 0;
			// Zero means no block is recorded. The date is written only on the first blocked
			// response and kept on later ones, so it marks when blocking began; a response without
			// debt resets it to zero.
			long blockDate = preferences.getLong("simpos_block_date", 0);
			if (blockDate != 0 && !accountBlocked) {
				preferences.edit().putLong("simpos_block_date", 0).apply();
			} else if (blockDate == 0 && accountBlocked) {
				preferences.edit().putLong("simpos_block_date", new Date().getTime()).apply();
			}
		}
	}

	private void handleTls12Setting(XmlPullParser parser) {
		String tlsEnabled = parser.getAttributeValue(null, "newTlsEnabled");
		boolean serverTls12Enabled = tlsEnabled != null && tlsEnabled.equals("1");
		boolean tls12Enabled = preferences.getBoolean("USE_TLS_1_2", false);
		if (serverTls12Enabled && !tls12Enabled) {
			preferences.edit().putBoolean("USE_TLS_1_2", true).apply();
		}
	}

	private void handleNewZdavp2fExportSetting(XmlPullParser parser) throws IOException {
		String zdavp2fExportEnabled = parser.getAttributeValue(null, "canGetNewZdavp2fExport");
		boolean serverNewZdavp2fExportEnabled = zdavp2fExportEnabled != null && zdavp2fExportEnabled.equals("1");
		boolean newZdavp2fExportEnabled = preferences.getBoolean("USE_NEW_ZDAVP2F_EXPORT", false);
		if (serverNewZdavp2fExportEnabled && !newZdavp2fExportEnabled) {
			preferences.edit().putBoolean("USE_NEW_ZDAVP2F_EXPORT", true).apply();
		}
		// The report is sent on every run while the server flag is on, not only when the
		// preference first flips; send failures are ignored.
		if (serverNewZdavp2fExportEnabled) {
			try {
				new ReportToMicrogramServerHttpRequest(vendor, posSettings).send();
			} catch (HttpRequestException e) {
				//nothing to do here
			}
		}
	}

	private String getUrl() {
		return BASE_URL + StringUtils.extractDigits(vendor.getTaxNumber());
	}
}
