/*
 * Schema step 85 adds a nullable tax_type_id to order_lines and to products. It then backfills the
 * column by matching each row's stored tax percentage against the rates from the current
 * TaxRateManager. Rows whose percentage matches no rate in the loop keep NULL.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import si.quasara.android.commons.data.TaxRate;
import si.quasara.android.commons.db.DatabaseUpgrade;
import si.quasara.simpos.client.android.data.SloTaxRateManager;
import si.quasara.simpos.client.android.data.TaxRateManager;
import si.quasara.simpos.client.android.data.TaxRateManagerProvider;

public class DatabaseUpgrade85 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context ctx) {
        final String alterOrderLines = "ALTER TABLE order_lines ADD COLUMN tax_type_id BIGINTEGER";
        db.execSQL(alterOrderLines);

        final String alterProducts = "ALTER TABLE products ADD COLUMN tax_type_id BIGINTEGER";
        db.execSQL(alterProducts);

        // The rates come from whatever manager the provider returns at upgrade time.
        final TaxRateManager taxRateManager = TaxRateManagerProvider.getInstance();
        final List<TaxRate> availableRates = taxRateManager.getAvailableRates();

        for (final TaxRate rate : availableRates) {
            // Only when the manager is a SloTaxRateManager is TOURIST_TAX_RATE left unmapped;
            // other managers map every rate they list.
            if (taxRateManager instanceof SloTaxRateManager && SloTaxRateManager.TOURIST_TAX_RATE.equals(rate)) { // skip tourist tax rate
                continue;
            }

            // The percentage is written as a quoted string literal built from getValue(), so a
            // match depends on how that value prints and how the column stores it.
            final String updateOrderLinesQuery = "UPDATE order_lines SET tax_type_id = " + rate.getId() +
                    " WHERE price_unit_tax_rate_percentage = '" + rate.getPercentage().getValue() + "';";
            db.execSQL(updateOrderLinesQuery);

            final String updateProductsQuery = "UPDATE products SET tax_type_id = " + rate.getId() +
                    " WHERE price_tax_rate_percentage = '" + rate.getPercentage().getValue() + "';";
            db.execSQL(updateProductsQuery);
        }
    }

    @Override
    public int getVersion() {
        return 85;
    }
}
