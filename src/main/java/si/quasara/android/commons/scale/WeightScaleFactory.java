/*
 * Builds the configured scale from default shared preferences. It returns null unless the in-use
 * flag is set and the stored model name matches a known model. The scale object is cached per
 * device name, so later calls with the same name reuse the same object.
 */
package si.quasara.android.commons.scale;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import si.quasara.android.commons.bluetooth.BluetoothDeviceNotFoundException;
import si.quasara.android.commons.preference.scale.WeightScaleModel;
import si.quasara.android.commons.scale.libela.LibelaElsiG30Scale;

public class WeightScaleFactory {

    /**
     * Keyed only by device name and shared for the whole process; this class never removes
     * entries.
     */
    private static Map<String, WeightScale> instances = new HashMap<>();

    public static boolean isWeightScaleInUse(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean("WEIGHT_SCALE_IN_USE", false);
    }

    public static WeightScale getWeightScale(Context context) throws BluetoothDeviceNotFoundException {
        SharedPreferences preferences = getPreferences(context);
        boolean inUse = preferences.getBoolean("WEIGHT_SCALE_IN_USE", false);
        if (!inUse) {
            return null;
        }
        String scaleName = preferences.getString("WEIGHT_SCALE_NAME", "");
        String scaleModel = preferences.getString("WEIGHT_SCALE_MODEL", "");
        // Guards valueOf, which throws IllegalArgumentException for any name that is not a
        // constant of the enum.
        if (!WeightScaleModel.containsValueOf(scaleModel)) {
            return null;
        }
        WeightScaleModel model = WeightScaleModel.valueOf(scaleModel);
        switch (model) {
            case LIBELA_ELSI_G30:
                return getLibelaElsiScale(scaleName);
            default:
                // Reached for a model constant that has no case here, so adding a model needs a
                // new case.
                throw new RuntimeException("Unknown weight scale model " + model);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * If construction throws because the named device is not found, nothing is cached and the next
     * call tries again.
     */
    private static WeightScale getLibelaElsiScale(String scaleName) throws BluetoothDeviceNotFoundException {
        if (instances.containsKey(scaleName)) {
            return instances.get(scaleName);
        } else {
            WeightScale instance = new LibelaElsiG30Scale(scaleName);
            instances.put(scaleName, instance);
            return instance;
        }
    }

}
