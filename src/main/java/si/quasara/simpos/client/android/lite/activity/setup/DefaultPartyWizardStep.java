/*
 * Defines one setup-wizard step. Its information dialog has a single OK button that always calls
 * handler.proceed(), so this step offers no skip path. The step activity is VendorEditActivity,
 * started for a result under the caller's request code. getId returns a fixed constant that
 * identifies the step.
 */
package si.quasara.simpos.client.android.lite.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import si.quasara.android.commons.gui.OkDialog;
import si.quasara.simpos.client.android.lite.R;
import si.quasara.simpos.client.android.lite.activity.VendorEditActivity;

public class DefaultPartyWizardStep implements SetupWizardStep
{
    /**
     * Package-visible constant returned by getId, so code in this package can refer to the step's
     * id without an instance.
     */
    static final String STEP_ID = "DEFAULT_PARTY__WIZARD_STEP";

    @Override
    public void showInitDialog(final Context context, final WizardStepProcessHandler handler)
    {
        new OkDialog(context.getString(R.string.default_party), context.getString(R.string.default_party_wizard_dialog_message), new DialogInterface.OnClickListener()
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
        Intent intent = new Intent(activity, VendorEditActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getId()
    {
        return STEP_ID;
    }

}
