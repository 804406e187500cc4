/*
 * Converts a Locale to and from a "language_country" string; only language and country are
 * written, so any variant is lost.
 */
package si.quasara.simpos.client.android.db;

import java.util.Locale;

import si.quasara.android.commons.utils.StringUtils;

public class CustomLocaleSerializer {
	private static final String DELIMITER = "_";

	public static String serialize(Locale locale) {
		if(locale == null) {
			return null;
		}
		return locale.getLanguage() + DELIMITER + StringUtils.emptyIfNull(locale.getCountry());
	}

	public static Locale deserialize(String serializedLocale) {
		if(serializedLocale == null || serializedLocale.length() == 0) {
			return null;
		}
		// Example: "sl_SI" splits into two parts. "en_" (empty country) splits to just "en"
		// because split drops trailing empty strings, which gives a language-only Locale.
		final String[] strings = serializedLocale.split(DELIMITER);
		if(strings.length==1) {
			return new Locale(strings[0]);
		}
		return new Locale(strings[0], strings[1]);
	}
}
