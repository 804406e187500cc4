/*
 * Picks the printer step's path by device. When the DeviceHelper device check passes, it
 * configures the device's own printer and skips without showing any dialog. Elsewhere an OK/skip
 * dialog lets the user either proceed to PrinterSetupActivity or skip the step.
 */
package si.quasara.simpos.client.android.lite.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import si.quasara.android.commons.DeviceHelper;
import si.quasara.android.commons.gui.OkSkipDialog;
import si.quasara.simpos.client.android.lite.R;

public class PrinterSetupWizardStep implements SetupWizardStep
{
    static final String STEP_ID = "PRINTER_SETUP_WIZARD_STEP";

    @Override
    public void showInitDialog(Context context, final WizardStepProcessHandler handler)
    {
        if (DeviceHelper.isJePower())
        {
            DeviceHelper.setupDevicePrinterIfNecessary(context);
            // On this path skip() runs synchronously inside showInitDialog, unlike the dialog
            // path, where it waits for a button press.
            handler.skip();
        }
        else
        {
            new OkSkipDialog(context.getString(R.string.printer_setup), context.getString(R.string.printer_setup_wizard_dialog_message), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Only the positive button proceeds; the skip button and any other button
                    // value route to skip().
                    if(which == DialogInterface.BUTTON_POSITIVE)
                    {
                        handler.proceed();
                    }
                    else
                    {
                        handler.skip();
                    }
                }
            }).show(context);
        }
    }

    @Override
    public void startStepActivityForResult(Activity activity, int requestCode)
    {
        Intent intent = new Intent(activity, PrinterSetupActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getId()
    {
        return STEP_ID;
    }
}
