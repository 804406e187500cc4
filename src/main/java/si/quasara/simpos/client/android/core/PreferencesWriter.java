/*
 * Replaces the contents of a SharedPreferences store with the entries of a map while keeping a
 * fixed set of keys: printer, weight scale and service access settings, plus portrait mode keys on
 * JePower devices. Existing entries are first queued for removal, then map entries are written by
 * value type, and a single commit applies both.
 */
package si.quasara.simpos.client.android.core;

import android.content.SharedPreferences;

import java.io.InvalidClassException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import si.quasara.android.commons.DeviceHelper;

public class PreferencesWriter {

    /**
     * Keys are held in upper case. write compares them against key.toUpperCase(), while clearing
     * compares keys exactly as stored.
     */
    private static final Set<String> PRESERVED_KEYS = new HashSet<>();

    static {
        // setting up printer preserved preferences
        PRESERVED_KEYS.add("PRINTER_MODEL");
        PRESERVED_KEYS.add("PRINTER_CONNECTION_TYPE");
        PRESERVED_KEYS.add("PRINTER_NAME");
        PRESERVED_KEYS.add("PRINTER_IN_USE");
        PRESERVED_KEYS.add("PRINTER_IP");

        // setting up weight scale preserved preferences
        PRESERVED_KEYS.add("WEIGHT_SCALE_IN_USE");
        PRESERVED_KEYS.add("WEIGHT_SCALE_MODEL");
        PRESERVED_KEYS.add("WEIGHT_SCALE_NAME");

        // setting up simpos service access params
        PRESERVED_KEYS.add("SIMPOS_BEARER_TOKEN");
        PRESERVED_KEYS.add("SIMPOS_NAMESPACE");
    }


    public void write(Map prefs, SharedPreferences sharedPrefs) throws InvalidClassException {
        SharedPreferences.Editor editor = sharedPrefs.edit();

        // Removals and puts share one editor, so a key that is both removed and put again ends
        // with the new value after commit.
        clearPrefrences(sharedPrefs, editor);

        for (Object keyObj : prefs.keySet()) {
            String key = (String) keyObj;

            // Keys containing ACRA, in any case, are never written.
            if (key.toUpperCase().contains("ACRA")) continue;

            if (PRESERVED_KEYS.contains(key.toUpperCase())) continue;

            // On JePower devices, portrait mode keys are neither cleared nor overwritten.
            if (DeviceHelper.isJePower() && key.toUpperCase().contains("PORTRAIT_MODE")) continue;

            Object valueObject = prefs.get(key);

            if (valueObject instanceof Long) {
                editor.putLong(key, (Long) valueObject);
            } else if (valueObject instanceof Double) {
                // Doubles are stored as longs with the fraction truncated, e.g. 3.9 becomes 3.
                editor.putLong(key, ((Double) valueObject).longValue());
            } else if (valueObject instanceof Boolean) {
                editor.putBoolean(key, (Boolean) valueObject);
            } else if (valueObject instanceof Integer) {
                editor.putInt(key, (Integer) valueObject);
            } else if (valueObject instanceof Float) {
                editor.putFloat(key, (Float) valueObject);
            } else if (valueObject instanceof String) {
                editor.putString(key, (String) valueObject);
            } else {
                // Throwing here skips the commit, so neither the removals nor any earlier puts are
                // applied.
                throw new InvalidClassException("Invalid preference class type " + valueObject.getClass());
            }

        }

        editor.commit();
    }

    private void clearPrefrences (SharedPreferences sharedPrefs, SharedPreferences.Editor editor) {

        Set<String> prefKeys = sharedPrefs.getAll().keySet();

        for (String prefKey : prefKeys) {

            if ( ! PRESERVED_KEYS.contains(prefKey)
                    && ! (DeviceHelper.isJePower() && prefKey.toUpperCase().contains("PORTRAIT_MODE"))) {
                editor.remove(prefKey);
            }
        }
    }

}
