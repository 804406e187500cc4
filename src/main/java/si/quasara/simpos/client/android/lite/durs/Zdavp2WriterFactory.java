/*
 * Chooses between two writer implementations for header and line output according to
 * Mediator.isUseNewZdavp2fExport: the classes ending in 2 when the flag is set, otherwise the
 * plain ones. Each method reads the flag separately, so the pair matches only while the flag stays
 * unchanged between the two calls.
 */
package si.quasara.simpos.client.android.lite.durs;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import si.quasara.simpos.client.android.core.Mediator;

public class Zdavp2WriterFactory {

    public static DursWriter getHeaderWriter(File file, String taxNumber, Context context) throws FileNotFoundException, UnsupportedEncodingException {
        return userCanUseJuly2016Version(context) ? new InvoiceHeaderWriter2(file, taxNumber)
                : new InvoiceHeaderWriter(file, taxNumber);
    }

    public static DursWriter getLineWriter(File file, String taxNumber, Context context) throws FileNotFoundException, UnsupportedEncodingException {
        return userCanUseJuly2016Version(context) ? new InvoiceLineWriter2(file, taxNumber)
                : new InvoiceLineWriter(file, taxNumber);
    }

    private static boolean userCanUseJuly2016Version(Context context) {
        return Mediator.isUseNewZdavp2fExport(context);
    }

}
