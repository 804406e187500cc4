/*
 * Builds a PriceRule from JSON: the day-of-week set goes to the constructor, then optional daily
 * from/to times and an optional date-time interval are set. Times and timestamps are parsed with
 * the commons type adapters. Their ParseException is rethrown wrapped in RuntimeException, so
 * callers see either JSONException or an unchecked error.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.datetime.DayOfWeek;
import si.quasara.android.commons.json.TimeTypeAdapter;
import si.quasara.android.commons.json.TimestampTypeAdapter;
import si.quasara.simpos.client.android.db.PriceRule;

public class PriceRuleMapper {

    public PriceRule getPriceRule(JSONObject jsonObject) throws JSONException {
        try {
            PriceRule rule = new PriceRule(getDaysOfWeek(jsonObject));

            TimeTypeAdapter timeTypeAdapter = new TimeTypeAdapter();
            // Each bound is independent: a missing key leaves only that side null.
            rule.setFromTime(jsonObject.isNull("fromTime") ? null : timeTypeAdapter.deserialize(jsonObject.getString("fromTime")));
            rule.setToTime(jsonObject.isNull("toTime") ? null : timeTypeAdapter.deserialize(jsonObject.getString("toTime")));

            rule.setDateTimeInterval(getInterval(jsonObject));

            return rule;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    private DateTimeInterval getInterval(JSONObject jsonObject) throws JSONException, ParseException {
        TimestampTypeAdapter adapter = new TimestampTypeAdapter();
        if(jsonObject.isNull("dateTimeInterval")) return null;
        JSONObject intervalJson = jsonObject.getJSONObject("dateTimeInterval");
        // The interval is null only when both timestamps are null; otherwise both keys are read
        // and parsed.
        if(intervalJson.isNull("fromTimestamp") && intervalJson.isNull("toTimestamp")) return null;

        return new DateTimeInterval(adapter.deserialize(intervalJson.getString("fromTimestamp")), adapter.deserialize(intervalJson.getString("toTimestamp")));
    }

    public Set<DayOfWeek> getDaysOfWeek(JSONObject priceRuleJson) throws JSONException {
        Set<DayOfWeek> daysOfWeek = new HashSet<DayOfWeek>();
        // A missing key gives an empty set, not null. Each entry must be a string naming a
        // DayOfWeek constant exactly, and repeats collapse, so ["MONDAY","MONDAY"] gives a
        // one-element set.
        if(priceRuleJson.isNull("daysOfWeek")) return daysOfWeek;

        JSONArray daysOfWeekJson = priceRuleJson.getJSONArray("daysOfWeek");
        for(int i=0; i< daysOfWeekJson.length(); i++) {
            daysOfWeek.add(DayOfWeek.valueOf((String) daysOfWeekJson.get(i)));
        }
        return daysOfWeek;
    }

}
