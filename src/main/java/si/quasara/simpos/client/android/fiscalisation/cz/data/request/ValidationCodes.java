package si.quasara.simpos.client.android.fiscalisation.cz.data.request;

import android.content.Context;

import si.quasara.simpos.client.android.fiscalisation.cz.BkpEncoder;
import si.quasara.simpos.client.android.fiscalisation.cz.PkpEncoder;
import si.quasara.simpos.client.android.fiscalisation.cz.data.PkpItems;
import si.quasara.simpos.client.android.fiscalisation.cz.exception.BkpLengthException;
import si.quasara.simpos.client.android.fiscalisation.cz.exception.CzFiscSecurityException;

/**
 * A data bean containing two items: Pkp - Encoded Pkp byte array, and Bkp - a string code
 * derived from the Pkp
 *
 */
public class ValidationCodes {

    /**
     * Byte array representing Pkp value
     */
    private byte[] pkp;

    /**
     * Bkp code computed from the Pkp
     */
    private String bkp;


    /**
     * The Pkp is computed first because the Bkp is derived from it.
     */
    public ValidationCodes(Context context, PkpItems pkpItems) {
        try {
            pkp = PkpEncoder.getEncodedPkp(context, pkpItems);
            bkp = BkpEncoder.getBkp(pkp);
        } catch (CzFiscSecurityException e) {
            e.printStackTrace();
        } catch (BkpLengthException e) {
            e.printStackTrace();
        }
    }

    public byte[] getPkp() {
        return pkp;
    }

    public void setPkp(byte[] pkp) {
        this.pkp = pkp;
    }

    public String getBkp() {
        return bkp;
    }

    public void setBkp(String bkp) {
        this.bkp = bkp;
    }
}
