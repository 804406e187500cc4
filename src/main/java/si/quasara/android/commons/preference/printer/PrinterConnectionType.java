/*
 * Lists the printer connection kinds; each name is both the shown entry and the stored preference
 * value.
 */
package si.quasara.android.commons.preference.printer;

import si.quasara.android.commons.preference.PreferenceEnum;

public enum PrinterConnectionType implements PreferenceEnum {

	BT, USB, ETHERNET, SERIAL;

	@Override
	public String getPreferenceEntry() {
		return this.toString();
	}

	@Override
	public String getPreferenceEntryValue() {
		return this.toString();
	}

	/**
	 * Returns false rather than throwing for an unknown name, but a null argument still throws
	 * NullPointerException.
	 */
	public static boolean containsValueOf(String s) {
		try {
			valueOf(s);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
