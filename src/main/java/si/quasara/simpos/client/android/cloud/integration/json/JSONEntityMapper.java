/*
 * Base for mappers that turn org.json objects into entities. It also offers static helpers for
 * reading optional fields and a tolerant colour parser.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

import si.quasara.android.commons.data.Entity;

public abstract class JSONEntityMapper<E extends Entity> {

    /**
     * isNull is true both for a missing key and for JSON null, so either case yields null instead
     * of a JSONException.
     */
    public static String stringOrNull(final JSONObject object, final String name) throws JSONException {
        return object.isNull(name) ? null : object.getString(name);
    }

    public static Long longOrNull(final JSONObject object, final String name) throws JSONException {
        return object.isNull(name) ? null : object.getLong(name);
    }

    public static Integer integerOrNull(final JSONObject object, final String name) throws JSONException {
        return object.isNull(name) ? null : object.getInt(name);
    }

    public abstract E getEntity(JSONObject object) throws JSONException;

    /**
     * Returns null for a missing, null or empty colour, and for any string Color.parseColor
     * rejects. For example, "#FF0000" parses to its packed int.
     */
    public Integer getColor(final JSONObject object) throws JSONException {
        if (object.isNull("color") || object.getString("color").isEmpty()) {
            return null;
        }
        try {
            return Color.parseColor(object.getString("color"));
        }
        catch (final Exception e) {
            return null;
        }
    }
}
