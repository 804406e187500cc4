/*
 * Maps the indexes 1 to 6 to field name strings in a static map that cannot be modified. get(3)
 * returns "bkp", while any other index such as 7 throws NoSuchFieldExpeption.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data.fields;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import si.quasara.simpos.client.android.fiscalisation.cz.exception.NoSuchFieldExpeption;

public class ErrorFields {

	private static final Map<Integer, String> fields = createFieldsMap();

	private static Map<Integer, String> createFieldsMap() {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, "uuid_zpravy");
		map.put(2, "dat_odmit");
		map.put(3, "bkp");
		map.put(4, "kod");
		map.put(5, "Chyba");
		map.put(6, "test");

		return Collections.unmodifiableMap(map);
	}

	public static String get(int indx) {
		// The check turns an unknown index into an exception rather than a null return.
		if ( ! fields.containsKey(indx)) throw new NoSuchFieldExpeption(indx);
		return fields.get(indx);

	}

}
