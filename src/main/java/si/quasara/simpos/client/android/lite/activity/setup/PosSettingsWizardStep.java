/*
 * Makes POS settings a mandatory step: the OK-only dialog always proceeds. The step opens
 * PosSettingsEditActivity for a result, with the boolean extra show_payment_methods_button_extra
 * set to false.
 */
package si.quasara.simpos.client.android.lite.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import si.quasara.android.commons.gui.OkDialog;
import si.quasara.simpos.client.android.lite.R;
import si.quasara.simpos.client.android.lite.activity.PosSettingsEditActivity;

public class PosSettingsWizardStep implements SetupWizardStep
{
    static final String STEP_ID = "POS_SETTINGS_WIZARD_STEP";

    @Override
    public void showInitDialog(final Context context, final WizardStepProcessHandler handler)
    {
        new OkDialog(context.getString(R.string.pos_settings), context.getString(R.string.pos_settings_wizard_dialog_message), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                handler.proceed();
            }
        }).show(context);
    }

    @Override
    public void startStepActivityForResult(Activity activity, int requestCode)
    {
        Intent intent = new Intent(activity, PosSettingsEditActivity.class);
        // Extras are matched by their exact string key, so this literal must equal the key
        // PosSettingsEditActivity reads.
        intent.putExtra("show_payment_methods_button_extra", false);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getId()
    {
        return STEP_ID;
    }
}
