/*
 * Lists the UI languages offered as preference entries, each tied to a fixed Locale. The entry
 * shown is the locale's language and country, and the stored value is the constant's name.
 */
package si.quasara.simpos.client.android.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import si.quasara.android.commons.preference.PreferenceEnum;

public enum AvailableLocale implements PreferenceEnum  {
	SLOVENSCINA(new Locale("sl", "SI")),
	ENGLISH(Locale.UK),
	GERMAN(Locale.GERMANY),
	AUSTRIAN(new Locale("de", "AT")),
	HRVASCINA(new Locale("hr", "HR")),
	CZECH(new Locale("cs", "CZ"));
	
	private final Locale locale;
	
	AvailableLocale(Locale locale) {
		this.locale = locale;
	}
	
	@Override
	public String getPreferenceEntry() {
		return toDisplayString(getLocale());
	}
	
	public static String toDisplayString(Locale locale) {
		// Names are rendered in the device's default locale, for example "English (United
		// Kingdom)" on an English device.
		return locale.getDisplayLanguage() + " (" + locale.getDisplayCountry() +")";
	}
	
    @Override
	public String getPreferenceEntryValue() {
		return toString();
	}

	public Locale getLocale() {
		return locale;
	}

	public static List<Locale> getLocales() {
		List<Locale> ret = new ArrayList<Locale>();
		for (AvailableLocale v : values()) {
			ret.add(v.getLocale());
		}
		return ret;
	}
	
}
