/*
 * Maps a service point JSON object to a ServicePoint with name, count, sort index and optional
 * colour, then sets its id and deleted flag.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

import si.quasara.simpos.client.android.data.ServicePoint;

public class ServicePointMapper extends JSONEntityMapper<ServicePoint> {

    @Override
    public ServicePoint getEntity(JSONObject jsonObject) throws JSONException {
        // Colour text goes through Android's Color.parseColor, which accepts forms such as
        // "#RRGGBB" and throws IllegalArgumentException for text it cannot parse; a null colour
        // stays null.
        ServicePoint servicePoint = new ServicePoint(
                stringOrNull(jsonObject,"name"),
                jsonObject.getInt("count"),
                jsonObject.getInt("sortIndex"),
                jsonObject.isNull("color") ? null : Color.parseColor(jsonObject.getString("color")));
        servicePoint.setId(jsonObject.getLong("id"));
        servicePoint.setDeleted(jsonObject.getBoolean("deleted"));
        return servicePoint;
    }

}
