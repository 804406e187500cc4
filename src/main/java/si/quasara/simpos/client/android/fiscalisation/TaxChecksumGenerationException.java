/*
 * Subtype of GeneralFiscalisationException that requires a message, for checksum-generation
 * errors.
 */
package si.quasara.simpos.client.android.fiscalisation;

@SuppressWarnings("unused")
public class TaxChecksumGenerationException extends GeneralFiscalisationException {
    public TaxChecksumGenerationException(String msg) {
        super(msg);
    }
}
