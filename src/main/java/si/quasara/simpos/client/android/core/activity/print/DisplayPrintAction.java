/*
 * Base for actions that show a print on screen instead of sending it to a device. Subclasses
 * supply only getPrint, and execute wraps that print in a PrintJob aimed at an HTML display
 * printer, which a PrintTask runs. The base constructor still reads the printer settings, but this
 * execute never uses them.
 */
package si.quasara.simpos.client.android.core.activity.print;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import si.quasara.android.commons.printer.PrintJob;
import si.quasara.android.commons.printer.html.HtmlDisplayPrinter;
import si.quasara.android.commons.task.PrintTask;
import si.quasara.android.commons.task.TaskHandler;
import si.quasara.simpos.client.android.core.R;

public abstract class DisplayPrintAction extends PrintAction {

    private final Context context;
    private final FragmentManager fragmentManager;

    public DisplayPrintAction(Context context, FragmentManager fragmentManager) {
        super(context);
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void execute() {
        // The printer gets the fragment manager so it can show the rendered HTML. A missing device
        // printer, which blocks the base execute, does not stop the display.
        HtmlDisplayPrinter printer = new HtmlDisplayPrinter(context, fragmentManager);
        // Both outcomes are ignored, so a failed display shows no error broadcast or toast, unlike
        // the device path in PrintAction.
        new PrintTask(new TaskHandler() {
            @Override
            public void handleOk() {
                //nothing to do
            }

            @Override
            public void handleError() {
                //nothing to do
            }
        }).execute(new PrintJob(printer, getPrint()));
    }

    @Override
    public String getName() {
        return getApplicationContext().getString(R.string.display_generic_action);
    }
}
