/*
 * Prints the internal act document, built from the application context, on the configured printer.
 */
package si.quasara.simpos.client.android.core.activity.print;

import android.content.Context;

import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.simpos.client.android.fiscalisation.slo.InternalActDraftPrint;

public class PrintInternalActAction extends PrintAction {

    public PrintInternalActAction(Context context) {
        super(context);
    }

    @Override
    protected DraftPrint getPrint() {
        return new InternalActDraftPrint(getApplicationContext());
    }

    @Override
    public String getName() {
        // Returns a fixed English label instead of a localized string resource.
        return "Print internal act";
    }
}
