/*
 * Base unchecked fiscalisation exception whose no-argument constructor supplies a generic message;
 * TaxChecksumGenerationException extends it.
 */
package si.quasara.simpos.client.android.fiscalisation;

@SuppressWarnings("unused")
public class GeneralFiscalisationException extends RuntimeException {
    public GeneralFiscalisationException() {
        this("General fiscalisation exception");
    }

    public GeneralFiscalisationException(String msg) {
        super(msg);
    }
}
