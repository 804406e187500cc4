/*
 * Sets up the printer settings screen and keeps it consistent with the chosen connection type. On
 * creation it loads the XML preferences and fills the connection type and cashbox lists from
 * enums. It then applies the stored connection type once. Each later type change narrows the model
 * list, clears the saved model when the type really changed, and adds or removes the IP, Bluetooth
 * name and print service entries. A model is only accepted if its encoding can be used on the
 * device.
 */
package si.quasara.android.commons.preference.printer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.io.UnsupportedEncodingException;

import si.quasara.android.commons.R;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.preference.CashboxUsageMode;
import si.quasara.android.commons.preference.ListPreferenceHelper;
import si.quasara.android.commons.preference.SummarisedPreferenceFragment;
import si.quasara.android.commons.printer.EscPosPrinter;
import si.quasara.android.commons.printer.bluetooth.BlueToothPrinterHelper;
import si.quasara.android.commons.printer.database.PrinterModel;

/**
 * The preference objects are kept in fields because a preference removed from the screen can no
 * longer be looked up with findPreference, yet it must be re-added when the type changes back.
 */
public class PrintPreferencesFragment extends SummarisedPreferenceFragment {

	public static final String PRINTER_CONNECTION_TYPE = "PRINTER_CONNECTION_TYPE";

	public static final String PRINTER_MODEL = "PRINTER_MODEL";

	public static final String PRINTER_IN_USE = "PRINTER_IN_USE";

	/**
	 * The stored key is "PRINTER_NAME", not the constant's name, so code reading the Bluetooth
	 * printer must use this constant.
	 */
	public static final String PRINTER_BLUETOOTH_NAME = "PRINTER_NAME";

	public static final String PRINTER_IP = "PRINTER_IP";

	public static final String USE_BT_PRINT_SERVICE = "USE_BT_PRINT_SERVICE";

	private CheckBoxPreference useBtPrintServiceCheckBoxPreference;

	private ListPreference bluetoothNamePreference;

	private ListPreference modelPreference;

	private ListPreference connectionTypePreference;

	private EditTextPreference ipPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load the printer preferences from an XML resource
		addPreferencesFromResource(R.xml.printer_preferences);

		connectionTypePreference = (ListPreference) findPreference(PRINTER_CONNECTION_TYPE);
		// Entries and stored values both come from the enum names, so the stored string can be
		// turned back with PrinterConnectionType.valueOf.
		ListPreferenceHelper.setEnum(connectionTypePreference, PrinterConnectionType.values());

		// Android calls this listener before the new value is saved, so resetModelPreference still
		// reads the previous type from storage and can tell whether the type really changed.
		connectionTypePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = newValue.toString();
				PrinterConnectionType type = PrinterConnectionType.valueOf(value);

				handleConnectionTypeChange(type);

				return true;
			}
		});

		bluetoothNamePreference = (ListPreference) findPreference(PRINTER_BLUETOOTH_NAME);
		// Without Bluetooth the name list keeps whatever entries the XML resource gives it.
		if (BlueToothPrinterHelper.hasBluetooth()) {
			BlueToothPrinterHelper.populatePrinterListPreference(bluetoothNamePreference);	
		} 
		
		useBtPrintServiceCheckBoxPreference = (CheckBoxPreference) findPreference(USE_BT_PRINT_SERVICE);

		ipPreference = (EditTextPreference) findPreference(PRINTER_IP);

		modelPreference = (ListPreference) findPreference(PRINTER_MODEL);
		modelPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String currentModelName = newValue.toString();
				PrinterModel printerModel = PrinterModel.valueOf(currentModelName);

				String encoding = printerModel.getEncoding();

				// "latin" is skipped because it is not a Java charset name; DraftPrint converts it
				// by hand with getLatinBytes. A null or empty encoding also passes unchecked.
				if (encoding != null && encoding.length() != 0 && !encoding.equals("latin")) {
					try {
						"test".getBytes(encoding);
					} catch (UnsupportedEncodingException e) {
						new OkDialog(
								getString(R.string.unsupported_encoding),
								getString(R.string.unsupported_encoding_printer_message))
								.show(getActivity());

						// Returning false rejects the choice, so the previously stored model stays
						// in effect.
						return false;

					}
				}

				return true;
			}
		});

		//handle add/remove immediately on start up
		handleConnectionTypeChange(PrinterConnectionType.valueOf(connectionTypePreference.getValue()));

		ListPreference cashboxUsagePreference = (ListPreference) findPreference(EscPosPrinter.CASHBOX_USAGE_PREFERENCE_KEY);
		// Only these two modes are offered, even if CashboxUsageMode defines more.
		ListPreferenceHelper.setEnum(cashboxUsagePreference, new CashboxUsageMode[]{CashboxUsageMode.NONE, CashboxUsageMode.BEFORE_RECEIPT_PRINTED});
	}

	/**
	 * The model list is narrowed before anything else so the model preference only offers models
	 * for the new type. The default branch only runs if a constant is added to
	 * PrinterConnectionType without a case here.
	 */
	private void handleConnectionTypeChange(PrinterConnectionType type) {
		PreferenceScreen root = getPreferenceScreen();

		handleModelList(type);

		resetModelPreference(type);

		switch (type) {
		case BT:
			addPreference(modelPreference, root);
			removePreference(ipPreference, root);
			addPreference(bluetoothNamePreference, root);
			addPreference(useBtPrintServiceCheckBoxPreference, root);
			break;
		case ETHERNET:
			addPreference(modelPreference, root);
			addPreference(ipPreference, root);
			removePreference(bluetoothNamePreference, root);
			removePreference(useBtPrintServiceCheckBoxPreference, root);
			break;
		case USB:
			addPreference(modelPreference, root);
			removePreference(ipPreference, root);
			removePreference(bluetoothNamePreference, root);
			removePreference(useBtPrintServiceCheckBoxPreference, root);
			break;
		case SERIAL:
			addPreference(modelPreference, root);
			removePreference(ipPreference, root);
			removePreference(bluetoothNamePreference, root);
			removePreference(useBtPrintServiceCheckBoxPreference, root);
			break;
		default:
			throw new RuntimeException("Unknown printer connection type "+type);
		}
	}

	/**
	 * Writes an empty model only when the stored type is a valid constant that differs from
	 * newType. For example, a stored "BT" with newType USB clears the model, while a first run
	 * with no stored type clears nothing.
	 */
	private void resetModelPreference(PrinterConnectionType newType) {
		Activity activity = getActivity();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		String oldTypeStr = sp.getString(PRINTER_CONNECTION_TYPE, "");
		if(PrinterConnectionType.containsValueOf(oldTypeStr)) {
			PrinterConnectionType oldType = PrinterConnectionType.valueOf(oldTypeStr);
			if(oldType != newType) {
				SharedPreferences.Editor edit = sp.edit();
				edit.putString(PRINTER_MODEL, "");
				// commit writes synchronously, so the cleared model is already stored when the
				// listener returns.
				edit.commit();
			}
		}
	}

	private void handleModelList(PrinterConnectionType connectionType) {
		PrinterModel[] printerModels = PrinterModel.valuesForConnectionType(connectionType);
		ListPreferenceHelper.setEnum(modelPreference, printerModels);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
