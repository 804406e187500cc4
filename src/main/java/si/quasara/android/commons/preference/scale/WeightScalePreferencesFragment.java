/*
 * Loads the weight scale settings from XML and fills the model list from WeightScaleModel. When
 * the device has Bluetooth, the scale name list is filled through BluetoothScaleHelper.
 */
package si.quasara.android.commons.preference.scale;

import android.os.Bundle;
import android.preference.ListPreference;

import si.quasara.android.commons.R;
import si.quasara.android.commons.preference.ListPreferenceHelper;
import si.quasara.android.commons.preference.SummarisedPreferenceFragment;
import si.quasara.android.commons.scale.BluetoothScaleHelper;

public class WeightScalePreferencesFragment extends SummarisedPreferenceFragment {

	public static final String WEIGHT_SCALE_IN_USE = "WEIGHT_SCALE_IN_USE";

	public static final String WEIGHT_SCALE_MODEL = "WEIGHT_SCALE_MODEL";

	public static final String WEIGHT_SCALE_NAME = "WEIGHT_SCALE_NAME";

	private ListPreference namePreference;

	private ListPreference modelPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load the scale preferences from an XML resource
		addPreferencesFromResource(R.xml.scale_preferences);

		modelPreference = (ListPreference) findPreference(WEIGHT_SCALE_MODEL);
		ListPreferenceHelper.setEnum(modelPreference, WeightScaleModel.values());
		
		namePreference = (ListPreference) findPreference(WEIGHT_SCALE_NAME);
		// Without Bluetooth the name list keeps whatever entries the XML resource defines.
		if(BluetoothScaleHelper.hasBluetooth()) {
			BluetoothScaleHelper.populateScaleListPreference(namePreference);
		}
	}
}
