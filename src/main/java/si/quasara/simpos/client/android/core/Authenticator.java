/*
 * Decides whether a party may act at the POS: null parties and non-users are refused, and users
 * without authentication pass.
 */
package si.quasara.simpos.client.android.core;

import si.quasara.simpos.client.android.data.Party;

public class Authenticator {

	public static boolean isAuthentic(Party party, String authCode) {
		if (party == null || !party.isPosUser()) {
			return false;
		}
		if (!party.needsAuthentication()) {
			return true;
		} else {
			// The password comparison ignores case.
			return party.getPassword().equalsIgnoreCase(authCode);
		}
	}
	
}
