/*
 * Builds a PosSettings from the settings JSON, reading plain fields directly and passing nested
 * parts to other mappers. The locale string goes to LocaleMapper, the two price rules go to
 * PriceRuleMapper, and the Z-report block goes to ZReportSettingsMapper. Every field except id is
 * read with a strict getter, so a missing key raises JSONException and no partial object is
 * returned.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

import org.json.JSONException;
import org.json.JSONObject;

import si.quasara.simpos.client.android.data.PosSettings;

public class PosSettingsMapper extends JSONEntityMapper<PosSettings> {

    @Override
    public PosSettings getEntity(JSONObject jsonObject) throws JSONException {
        PosSettings posSettings = new PosSettings();
        // A missing or JSON-null id falls back to 1, so the settings always carry an id.
        posSettings.setId(jsonObject.isNull("id") ? 1L : jsonObject.getLong("id"));
        posSettings.setCurrencyCode(jsonObject.getString("currencyCode"));
        posSettings.setPosReceiptHeader(jsonObject.getString("posReceiptHeader"));
        posSettings.setPosReceiptFooter(jsonObject.getString("posReceiptFooter"));
        posSettings.setPreparationPoint1(jsonObject.getString("preparationPoint1"));
        posSettings.setPreparationPoint2(jsonObject.getString("preparationPoint2"));
        posSettings.setPreparationPoint3(jsonObject.getString("preparationPoint3"));
        posSettings.setLogoutAfterIssuingReceipt(jsonObject.getBoolean("logoutAfterIssuingReceipt"));
        posSettings.setPrintZReportAtEndOfSale(jsonObject.getBoolean("printZReportAtEndOfSale"));

        posSettings.setDefaultLocale(new LocaleMapper().getLocale(jsonObject.getString("defaultLocale")));

        // One mapper instance serves both rules, since getPriceRule keeps no state between calls.
        PriceRuleMapper priceRuleMapper = new PriceRuleMapper();

        // The rule object is read even when the flag is false, so both rule keys must be present
        // whatever the flag says.
        posSettings.setHappyHourPricesInUse(jsonObject.getBoolean("happyHourPricesInUse"));
        posSettings.setHappyHourPriceRule(priceRuleMapper.getPriceRule(jsonObject.getJSONObject("happyHourPriceRule")));

        posSettings.setSpecialEventPricesInUse(jsonObject.getBoolean("specialEventPricesInUse"));
        posSettings.setSpecialEventPriceRule(priceRuleMapper.getPriceRule(jsonObject.getJSONObject("specialEventPriceRule")));

        posSettings.setzReportSettings(new ZReportSettingsMapper().getEntity(jsonObject.getJSONObject("zReportSettings")));

        return posSettings;
    }

}
