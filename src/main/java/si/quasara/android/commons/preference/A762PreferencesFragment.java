/*
 * Shows the preference screen defined in the a762_preferences XML. It then fills the cashbox-usage
 * list with the CashboxUsageMode constants, and the summary handling comes from the base fragment.
 */
package si.quasara.android.commons.preference;

import android.os.Bundle;
import android.preference.ListPreference;

import si.quasara.android.commons.R;
import si.quasara.android.commons.printer.EscPosPrinter;

public class A762PreferencesFragment extends SummarisedPreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.a762_preferences);
        // This runs after addPreferencesFromResource because findPreference only finds preferences
        // already inflated. The cast requires the key to belong to a ListPreference in that XML.
        ListPreferenceHelper.setEnum((ListPreference) findPreference(EscPosPrinter.CASHBOX_USAGE_PREFERENCE_KEY),
                CashboxUsageMode.values());
    }

}
