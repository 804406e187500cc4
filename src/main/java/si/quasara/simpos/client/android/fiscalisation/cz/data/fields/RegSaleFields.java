/*
 * Maps the indexes 1 to 27 to the field name strings of a sale registration, held in a static map
 * that cannot be modified. get(26) returns "pkp" and get(27) returns "bkp". Any index outside 1 to
 * 27 throws NoSuchFieldExpeption.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data.fields;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import si.quasara.simpos.client.android.fiscalisation.cz.exception.NoSuchFieldExpeption;

public class RegSaleFields {

	private static final Map<Integer, String> fields = createFieldsMap();

	private static Map<Integer, String> createFieldsMap() {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, "uuid_zpravy");
		map.put(2, "dat_odesl");
		map.put(3, "prvni_zaslani");
		map.put(4, "overeni");
		map.put(5, "dic_popl");
		map.put(6, "dic_poverujiciho");
		map.put(7, "id_provoz");
		map.put(8, "id_pokl");
		map.put(9, "porad_cis");
		map.put(10, "dat_trzby");
		map.put(11, "celk_trzba");
		map.put(12, "zakl_nepodl_dph");
		map.put(13, "zakl_dan1");
		map.put(14, "dan1");
		map.put(15, "zakl_dan2");
		map.put(16, "dan2");
		map.put(17, "zakl_dan3");
		map.put(18, "dan3");
		map.put(19, "cest_sluz");
		map.put(20, "pouzit_zboz1");
		map.put(21, "pouzit_zboz2");
		map.put(22, "pouzit_zboz3");
		map.put(23, "urceno_cerp_zuct");
		map.put(24, "cerp_zuct");
		map.put(25, "rezim");
		map.put(26, "pkp");
		map.put(27, "bkp");
		// Wrapping the map keeps the shared static table from being altered through a reference
		// that escapes.
		return Collections.unmodifiableMap(map);
	}

	public static String get(int indx) {
		// Checking containsKey first means a missing index fails at this call instead of passing a
		// null name onward.
		if ( ! fields.containsKey(indx)) throw new NoSuchFieldExpeption(indx);
		return fields.get(indx);
	}
	
}
