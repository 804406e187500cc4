/*
 * Prints a test page on the configured printer to check the printer setup.
 */
package si.quasara.simpos.client.android.core.activity.print;

import android.content.Context;

import si.quasara.android.commons.printer.DraftPrint;

public class PrintTestPageAction extends PrintAction {

    public PrintTestPageAction(Context context) {
        super(context);
    }

    @Override
    protected DraftPrint getPrint() {
        return new SimposTestPrint(getApplicationContext());
    }

    @Override
    public String getName() {
        // Returns a fixed English label instead of a localized string resource.
        return "Print test page";
    }
}
