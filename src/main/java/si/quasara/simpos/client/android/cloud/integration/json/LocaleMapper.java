/*
 * Builds Locale objects either from an underscore-joined string or from a JSON object holding
 * separate parts.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleMapper {

    public Locale getLocale(final String localeStr) throws JSONException {
        if (localeStr == null || localeStr.length() == 0) {
            return null;
        }
        // "sl_SI" gives Locale("sl", "SI") and "sl" gives Locale("sl"); any third part is ignored.
        final String[] parts = localeStr.split("_");
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        else {
            return new Locale(parts[0], parts[1]);
        }
    }

    public Locale getLocale(final JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }
        // All three keys are required, and a missing one makes getString throw JSONException.
        return new Locale(object.getString("language"), object.getString("country"),
            object.getString("variant"));
    }
}
