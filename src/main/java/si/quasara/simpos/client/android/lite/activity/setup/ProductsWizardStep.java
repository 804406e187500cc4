/*
 * Makes product entry a mandatory step: the OK-only dialog always calls handler.proceed() and has
 * no skip branch. The step opens ProductEditActivity for a result under the request code the
 * caller chose, and getId returns STEP_ID.
 */
package si.quasara.simpos.client.android.lite.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import si.quasara.android.commons.gui.OkDialog;
import si.quasara.simpos.client.android.lite.R;
import si.quasara.simpos.client.android.lite.activity.ProductEditActivity;

public class ProductsWizardStep implements SetupWizardStep
{
    /**
     * Package-visible constant that getId returns, so code in this package can refer to the step's
     * id without an instance.
     */
    static final String STEP_ID = "PRODUCTS_WIZARD_STEP";

    @Override
    public void showInitDialog(final Context context, final WizardStepProcessHandler handler)
    {
        new OkDialog(context.getString(R.string.products), context.getString(R.string.products_wizard_dialog_message), new DialogInterface.OnClickListener()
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
        Intent intent = new Intent(activity, ProductEditActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getId()
    {
        return STEP_ID;
    }
}
