/*
 * Seeds the database with fixed product groups and products from TestData, saving every group
 * before any product, through entity managers that share one database helper, which is closed at
 * the end even when a save throws.
 */
package si.quasara.simpos.client.android.data;

import android.content.Context;

import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;
import si.quasara.simpos.client.android.db.ProductEntityManager;
import si.quasara.simpos.client.android.db.ProductGroupEntityManager;
import si.quasara.simpos.client.android.db.SimposDatabaseHelper;

public class TestDataLoader {

    public static void createTestData(Context context) {
        DatabaseHelper databaseHelper = SimposDatabaseHelper.getInstance(context);
        try {
            ProductGroupEntityManager productGroupEntityManager = new ProductGroupEntityManager(databaseHelper);
            // Groups are saved in a separate loop that runs before the product loop starts, so all
            // groups are stored before the first product is saved.
            for (ProductGroup productGroup : TestData.getProductGroups())
                productGroupEntityManager.save(productGroup);

            ProductEntityManager productEntityManager = new ProductEntityManager(databaseHelper);
            for (Product product : TestData.getProducts())
                productEntityManager.save(product);
        } finally {
            // The helper is closed in finally, so an exception from any save still releases it.
            databaseHelper.close();
        }
    }

}
