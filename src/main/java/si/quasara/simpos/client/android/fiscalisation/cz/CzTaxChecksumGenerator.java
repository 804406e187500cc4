/*
 * Produces an order's checksum in two stages. The VAT number, premise id, workstation id and order
 * go into PkpItems, and PkpEncoder signs their string form. BkpEncoder then hashes that signature
 * into the dashed code. Context, tax number and ids are the superclass fields that the constructor
 * sets. Checked failures from both stages are rethrown as CzTaxChecksumGenerationException,
 * carrying only the message.
 */
package si.quasara.simpos.client.android.fiscalisation.cz;

import android.content.Context;

import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.fiscalisation.AbstractTaxChecksumGenerator;
import si.quasara.simpos.client.android.fiscalisation.cz.data.PkpItems;
import si.quasara.simpos.client.android.fiscalisation.cz.exception.BkpLengthException;
import si.quasara.simpos.client.android.fiscalisation.cz.exception.CzFiscSecurityException;
import si.quasara.simpos.client.android.fiscalisation.cz.exception.CzTaxChecksumGenerationException;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;

public class CzTaxChecksumGenerator extends AbstractTaxChecksumGenerator {

    public CzTaxChecksumGenerator(final Context context, final String taxNumber, final long businessPremiseId, final String workstationId, final SigningHelper signingHelper) {
        super(context, taxNumber, businessPremiseId, workstationId, signingHelper);
    }

    @Override
    public String generate(final Order order) {
        PkpItems pkpItems = new PkpItems(getVatNumber(), businessPremiseId, workstationId, order);
        try {
            return BkpEncoder.getBkp(PkpEncoder.getEncodedPkp(context, pkpItems));
        } catch (CzFiscSecurityException e) {
            throw new CzTaxChecksumGenerationException(e.getMessage());
        } catch (BkpLengthException e) {
            // The stack trace is printed before the rethrow, because the new exception keeps only
            // the message and not the cause.
            e.printStackTrace();
            throw new CzTaxChecksumGenerationException(e.getMessage());
        }
    }

    private String getVatNumber() {
        // Prefixes the stored tax number, so 12345678 becomes CZ12345678.
        return "CZ" + taxNumber;
    }

}
