/*
 * Gathers a yes/no setting in the dialog alone: the answer is stored as
 * ARE_PRODUCTS_WEIGHTED_AT_SALE and the step always proceeds. Its step activity is
 * DummyWizardActivity, which returns RESULT_OK at once, so the user has no screen to fill in.
 */
package si.quasara.simpos.client.android.lite.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import si.quasara.android.commons.gui.ConfirmationDialog;
import si.quasara.simpos.client.android.lite.R;

public class ProductsWeightingWizardStep implements SetupWizardStep
{
    static final String STEP_ID = "PRODUCTS_WEIGHTING_WIZARD_STEP";

    @Override
    public void showInitDialog(final Context context, final WizardStepProcessHandler handler)
    {
        new ConfirmationDialog(context.getString(R.string.pref_products_weighted), context.getString(R.string.products_weighting_wizard_dialog_message), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only the positive button yields true; any other button stores false, so the
                // preference is written on every answer.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ARE_PRODUCTS_WEIGHTED_AT_SALE", (which == DialogInterface.BUTTON_POSITIVE)).commit();
                handler.proceed();
            }
        }).show(context);
    }

    @Override
    public void startStepActivityForResult(Activity activity, int requestCode)
    {
        Intent intent = new Intent(activity, DummyWizardActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getId()
    {
        return STEP_ID;
    }
}
