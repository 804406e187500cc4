/*
 * Adds happy hour and special event pricing: a price text column per product and two parallel sets
 * of six rule columns in pos_settings. Each set holds an in-use flag, from and to times, interval
 * bounds and a days-of-week text, and the two sets use the same column suffixes.
 */
package si.quasara.simpos.client.android.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import si.quasara.android.commons.db.DatabaseUpgrade;

public class DatabaseUpgrade68 extends DatabaseUpgrade {

    @Override
    public void executeUpdate(SQLiteDatabase db, Context context) {
        // Prices are stored as TEXT, so SQLite keeps the value as text rather than converting it
        // to a number.
        db.execSQL("ALTER TABLE products ADD COLUMN happy_hour_price TEXT");
        db.execSQL("ALTER TABLE products ADD COLUMN special_event_price TEXT");

        // The in-use flag defaults to 0, so existing settings rows have happy hour pricing off
        // while the time and interval columns stay NULL.
        db.execSQL("ALTER TABLE pos_settings ADD COLUMN happy_hour_price_rule_in_use BOOLEAN NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE pos_settings ADD COLUMN happy_hour_price_rule_from_time BIGINTEGER");
        db.execSQL("ALTER TABLE pos_settings ADD COLUMN happy_hour_price_rule_to_time BIGINTEGER");
        db.execSQL("ALTER TABLE pos_settings ADD COLUMN happy_hour_price_rule_interval_from BIGINTEGER");
        db.execSQL("ALTER TABLE pos_settings ADD COLUMN happy_hour_price_rule_interval_to BIGINTEGER");
        db.execSQL("ALTER TABLE pos_settings ADD COLUMN happy_hour_price_rule_days_of_week TEXT");

        db.execSQL("ALTER TABLE pos_settings ADD COLUMN special_event_price_rule_in_use BOOLEAN NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE pos_settings ADD COLUMN special_event_price_rule_from_time BIGINTEGER");
        db.execSQL("ALTER TABLE pos_settings ADD COLUMN special_event_price_rule_to_time BIGINTEGER");
        db.execSQL("ALTER TABLE pos_settings ADD COLUMN special_event_price_rule_interval_from BIGINTEGER");
        db.execSQL("ALTER TABLE pos_settings ADD COLUMN special_event_price_rule_interval_to BIGINTEGER");
        db.execSQL("ALTER TABLE pos_settings ADD COLUMN special_event_price_rule_days_of_week TEXT");
    }

    @Override
    public int getVersion() {
        return 68;
    }
}
