/*
 * Unchecked exception whose message names the requested field number.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.exception;

public class NoSuchFieldExpeption extends RuntimeException {

	public NoSuchFieldExpeption(int fieldNumber) {
		super("No such field (field no. " + fieldNumber + ")");
	}
}
