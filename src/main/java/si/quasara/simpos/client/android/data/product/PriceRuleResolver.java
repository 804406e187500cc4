/*
 * Chooses which of a product's three gross prices applies now: the special event price first, then
 * the happy hour price, then the regular price. The prices are captured when the resolver is
 * built, while the POS settings are loaded again on each getActiveGrossPrice call.
 */
package si.quasara.simpos.client.android.data.product;

import android.content.Context;

import si.quasara.android.commons.data.Price;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;

public class PriceRuleResolver {
    private final Price grossPrice;
    private final Price happyHourGrossPrice;
    private final Price specialEventGrossPrice;

    public PriceRuleResolver(Product product) {
        grossPrice = product.getPrice();
        happyHourGrossPrice = product.getHappyHourPrice();
        specialEventGrossPrice = product.getSpecialEventPrice();
    }

    public Price getActiveGrossPrice(Context context) {

        final PosSettingsEntityManager posSettingsEntityManager = new PosSettingsEntityManager(context);

        final PosSettings posSettings = posSettingsEntityManager.load();
        // A tier wins only when its prices are in use, its rule evaluates true, and the product
        // has that price with a base gross price; otherwise the next tier is tried. Example: both
        // rules true and both prices set gives the special event price.
        if (posSettings.isSpecialEventPricesInUse()) {
            if (posSettings.getSpecialEventPriceRule().evaluate()) {
                if (specialEventGrossPrice != null &&
                        specialEventGrossPrice.getBaseGrossPrice() != null) {
                    return specialEventGrossPrice;
                }
            }
        }
        if (posSettings.isHappyHourPricesInUse()) {
            if (posSettings.getHappyHourPriceRule().evaluate()) {
                if (happyHourGrossPrice != null &&
                        happyHourGrossPrice.getBaseGrossPrice()!= null) {
                    return happyHourGrossPrice;
                }
            }
        }
        // Can be null when the product has no regular price.
        return grossPrice;
    }
}
