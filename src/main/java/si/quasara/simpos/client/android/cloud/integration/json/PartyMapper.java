/*
 * Maps a party JSON object to a Party, handing the locale, address and POS user data to their own
 * mappers.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

import org.json.JSONException;
import org.json.JSONObject;

import si.quasara.simpos.client.android.data.Party;

public class PartyMapper extends JSONEntityMapper<Party> {

    @Override
    public Party getEntity(final JSONObject object) throws JSONException {
        // id, name and the four boolean flags use strict getters, so a missing one throws
        // JSONException and aborts the whole party. The text fields go through stringOrNull and
        // may be null.
        final Party party = new Party(object.getLong("id"), object.getString("name"));
        party.setDeleted(object.getBoolean("deleted"));
        party.setTaxablePerson(object.getBoolean("taxablePerson"));
        party.setVatId(JSONEntityMapper.stringOrNull(object, "vatId"));
        party.setEmail(JSONEntityMapper.stringOrNull(object, "email"));
        party.setPhoneNumber(JSONEntityMapper.stringOrNull(object, "phoneNumber"));
        party.setFaxNumber(JSONEntityMapper.stringOrNull(object, "faxNumber"));
        party.setGsmNumber(JSONEntityMapper.stringOrNull(object, "gsmNumber"));
        party.setCloudUser(object.getBoolean("cloudUser"));
        party.setPosUser(object.getBoolean("posUser"));
        party.setComment(JSONEntityMapper.stringOrNull(object, "comment"));
        party.setPassword(JSONEntityMapper.stringOrNull(object, "password"));
        // A missing, null or empty locale string gives a null locale.
        party.setLocale(new LocaleMapper().getLocale(JSONEntityMapper.stringOrNull(object, "locale")));
        // geographicAddress must be a JSON object; getJSONObject throws if it is missing.
        party.setGeographicAddress(new GeographicAddressMapper()
            .getGeographicAddress(object.getJSONObject("geographicAddress")));
        // PosUserMapper is given the whole party object, not a nested one.
        party.setPosUserData(new PosUserMapper().getPosUser(object));
        return party;
    }
}
