/*
 * Holds the last selected product group in a lazily created singleton. The value lives only in
 * memory and is lost when the process ends.
 */
package si.quasara.simpos.client.android.core;

import si.quasara.simpos.client.android.data.product.ProductGroup;

/** Properties that are kept only during runtime. */
public class RuntimeProperties {

    private static RuntimeProperties instance;

    public static RuntimeProperties getInstance() {
        if (instance == null) {
            instance = new RuntimeProperties();
        }
        return instance;
    }


    /**
     * Null until a group is first set, so callers must handle the case where nothing was selected
     * before.
     */
    private ProductGroup previouslySelectedProductGroup;

    private RuntimeProperties() { }

    public ProductGroup getPreviouslySelectedProductGroup() {
        return previouslySelectedProductGroup;
    }

    public void setPreviouslySelectedProductGroup(ProductGroup previouslySelectedProductGroup) {
        this.previouslySelectedProductGroup = previouslySelectedProductGroup;
    }
}
