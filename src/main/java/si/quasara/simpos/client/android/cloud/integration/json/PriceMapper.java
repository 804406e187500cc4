/*
 * Converts one price JSON object, held from construction, into a Price built from a gross amount,
 * a tax rate and a discount; each part is optional and read by its own helper.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

import org.json.JSONException;
import org.json.JSONObject;

import si.quasara.android.commons.data.Discount;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.data.TaxRate;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.TaxRateManagerProvider;

public class PriceMapper {

    private JSONObject priceObject;

    public PriceMapper(JSONObject jsonObject) {
        this.priceObject = jsonObject;
    }

    public Price getPrice() throws JSONException {
        return new Price(getGross(), getTaxRate(), getDiscount());
    }

    private Discount getDiscount() throws JSONException {
        // A missing or null discount object yields a null Discount; otherwise the percentage is
        // passed on as text.
        if(priceObject.isNull("discount")) return null;
        return new Discount(priceObject.getJSONObject("discount").getString("percentage"));
    }

    private Money getGross() throws JSONException {
        if(priceObject.isNull("gross")) return null;
        return new Money(priceObject.getJSONObject("gross").getString("value"));
    }

    /**
     * A missing tax rate maps to the SloTaxRateManager.NULL constant rather than null. Otherwise
     * only the nested id is used, to look the rate up through the shared TaxRateManagerProvider
     * instance.
     */
    private TaxRate getTaxRate() throws JSONException {
        if(priceObject.isNull("taxRate")) return SloTaxRateManager.NULL;
        return TaxRateManagerProvider.getInstance().getTaxRate(priceObject.getJSONObject("taxRate").getLong("id"));
    }
}
