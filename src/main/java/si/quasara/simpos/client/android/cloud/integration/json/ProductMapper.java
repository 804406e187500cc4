/*
 * Maps product JSON to a Product, taking its group from the list given to the constructor and
 * building its three prices through PriceMapper. Colour, button text and preparation point come
 * from the nested posProperties object, and the remaining fields come from the top level.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import si.quasara.android.commons.data.Price;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;

public class ProductMapper extends JSONEntityMapper<Product>  {

    /**
     * Index from group id to group; if two groups share an id, the later one in the list wins.
     */
    Map<Long, ProductGroup> productGroups = new HashMap<Long, ProductGroup>();
    public ProductMapper(List<ProductGroup> productGroups) {
        super();
        for (ProductGroup productGroup : productGroups) {
            this.productGroups.put(productGroup.getId(), productGroup);
        }
    }

    @Override
    public Product getEntity(JSONObject jsonObject) throws JSONException {
        JSONObject posPropertiesJsonObject = jsonObject.getJSONObject("posProperties");

        ProductGroup productGroup = getProductGroup(jsonObject);
        Integer color = getColor(posPropertiesJsonObject);

        Product product = new Product(
                stringOrNull(jsonObject,"name"),
                stringOrNull(jsonObject,"description"),
                color,
                productGroup,
                getPrice(jsonObject, "price")
        );

        product.setHappyHourPrice(getPrice(jsonObject, "happyHourPrice"));
        product.setSpecialEventPrice(getPrice(jsonObject, "specialEventPrice"));
        product.setButtonText(stringOrNull(posPropertiesJsonObject, "buttonText"));
        // The JSON key quantitySetAtSale feeds the weighted-at-sale flag.
        product.setWeightedAtSale(jsonObject.getBoolean("quantitySetAtSale"));
        product.setId(jsonObject.getLong("id"));
        product.setDeleted(jsonObject.getBoolean("deleted"));
        product.setSortIndex(integerOrNull(jsonObject, "sortIndex"));
        product.setPreparationPointId(longOrNull(posPropertiesJsonObject, "preparationPointId"));
        product.setBarcode(stringOrNull(jsonObject, "barcode"));
        return product;
    }

    private ProductGroup getProductGroup(JSONObject productJsonObject) throws JSONException {
        // An absent, null or empty groupId gives no group. An id missing from the index also
        // yields null, because HashMap.get returns null for an unknown key.
        return productJsonObject.isNull("groupId") || productJsonObject.getString("groupId").isEmpty() ? null :
                this.productGroups.get(productJsonObject.getLong("groupId"));
    }

    private Price getPrice(JSONObject productJsonObject, String priceIndex) throws JSONException {
        // A missing price becomes a Price with a null amount and the NO_VAT rate, so the regular,
        // happy-hour and special-event prices are never null.
        if(productJsonObject.isNull(priceIndex)) return new Price(null, SloTaxRateManager.NO_VAT);
        return new PriceMapper(productJsonObject.getJSONObject(priceIndex)).getPrice();
    }

}
