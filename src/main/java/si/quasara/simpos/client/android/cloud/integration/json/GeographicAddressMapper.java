/*
 * Builds a GeographicAddress from a JSON object. Each of the five text fields becomes null when it
 * is absent or JSON null.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

import org.json.JSONException;
import org.json.JSONObject;

import si.quasara.android.commons.data.Country;
import si.quasara.simpos.client.android.data.GeographicAddress;

public class GeographicAddressMapper{

	public GeographicAddress getGeographicAddress(JSONObject object) throws JSONException {
		final GeographicAddress ga = new GeographicAddress();
		ga.setAddressLine1(JSONEntityMapper.stringOrNull(object, "addressLine1"));
		ga.setAddressLine2(JSONEntityMapper.stringOrNull(object, "addressLine2"));
		ga.setZipCode(JSONEntityMapper.stringOrNull(object, "zipCode"));
		ga.setCity(JSONEntityMapper.stringOrNull(object, "city"));
		ga.setMunicipality(JSONEntityMapper.stringOrNull(object, "municipality"));

		// Country is left unset when the field is missing or null; otherwise the string goes to
		// Country.valueOf unchanged.
		final String countryStr = JSONEntityMapper.stringOrNull(object, "country");
		if (countryStr != null)
			ga.setCountry(Country.valueOf(countryStr));
		return ga;
	}
}
