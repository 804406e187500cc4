/*
 * Signs the string form of PkpItems with the SigningHelper instance obtained from the context and
 * returns the raw signature bytes, rethrowing an IOException as CzFiscSecurityException with the
 * same message.
 */
package si.quasara.simpos.client.android.fiscalisation.cz;

import android.content.Context;

import java.io.IOException;

import si.quasara.simpos.client.android.fiscalisation.cz.data.PkpItems;
import si.quasara.simpos.client.android.fiscalisation.cz.exception.CzFiscSecurityException;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;

public class PkpEncoder {

    public static byte[] getEncodedPkp(final Context context, final PkpItems pkpItems) throws CzFiscSecurityException {
        String itemsAsString = pkpItems.toString();

        try {
            return SigningHelper.getInstance(context).sign(itemsAsString);
        } catch (IOException e) {
            throw new CzFiscSecurityException(e.getMessage());
        }
    }

}
