/*
 * Checked exception thrown by PosPacketHandler.parse, wrapping whichever failure stopped parsing.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

public class PosPacketParsingException extends Exception {

	public PosPacketParsingException(Exception cause) {
		super(cause);
	}
}
