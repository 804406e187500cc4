/*
 * Maps a product group JSON object to a ProductGroup, resolving the parent chain by calling
 * getEntity recursively on each nested parentGroup object.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

import org.json.JSONException;
import org.json.JSONObject;

import si.quasara.simpos.client.android.data.product.ProductGroup;

public class ProductGroupMapper extends JSONEntityMapper<ProductGroup> {

    @Override
    public ProductGroup getEntity(JSONObject jsonObject) throws JSONException {
        // Null input gives null. Each nesting level builds a new parent object, so two groups
        // mapped with the same parent get separate parent instances.
        if(jsonObject == null) return null;
        ProductGroup productGroup = new ProductGroup(
                stringOrNull(jsonObject, "name"),
                stringOrNull(jsonObject, "description"),
                getColor(jsonObject),
                jsonObject.isNull("parentGroup") ? null : getEntity(jsonObject.getJSONObject("parentGroup"))
        );
        productGroup.setButtonText(stringOrNull(jsonObject, "buttonText"));

        productGroup.setId(jsonObject.getLong("id"));
        productGroup.setDeleted(jsonObject.getBoolean("deleted"));
        return productGroup;
    }

}
