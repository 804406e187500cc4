/*
 * Maps the indexes 1 to 7 to field name strings in a static map that cannot be modified. get(4)
 * returns "fik", while get(0) or get(8) throws NoSuchFieldExpeption.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data.fields;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import si.quasara.simpos.client.android.fiscalisation.cz.exception.NoSuchFieldExpeption;

public class AckFields {

	private static final Map<Integer, String> fields = createFieldsMap();

	private static Map<Integer, String> createFieldsMap() {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, "uuid_zpravy");
		map.put(2, "dat_prij");
		map.put(3, "bkp");
		map.put(4, "fik");
		map.put(5, "test");
		map.put(6, "kod_varov");
		map.put(7, "Varovani");

		return Collections.unmodifiableMap(map);
	}

	public static String get(int indx) {
		// The explicit check makes an unknown index throw instead of letting HashMap.get return
		// null.
		if ( ! fields.containsKey(indx)) throw new NoSuchFieldExpeption(indx);
		return fields.get(indx);

	}

}
