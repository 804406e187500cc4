/*
 * Lists the weight scale models offered in settings; each name serves as both label and stored
 * value.
 */
package si.quasara.android.commons.preference.scale;

import si.quasara.android.commons.preference.PreferenceEnum;

public enum WeightScaleModel implements PreferenceEnum {

	LIBELA_ELSI_G30;

	@Override
	public String getPreferenceEntry() {
		return this.toString();
	}

	@Override
	public String getPreferenceEntryValue() {
		return this.toString();
	}

	public static boolean containsValueOf(String s) {
		try {
			valueOf(s);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
