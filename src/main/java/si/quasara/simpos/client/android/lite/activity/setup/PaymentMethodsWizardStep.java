/*
 * Offers non-cash payment-method setup as an optional step. A confirmation dialog calls
 * handler.proceed() for the positive button and handler.skip() for any other. The step activity is
 * SelectNonCashPaymentMethodsActivity, which saves the user's ticks and returns RESULT_OK.
 */
package si.quasara.simpos.client.android.lite.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import si.quasara.android.commons.gui.ConfirmationDialog;
import si.quasara.simpos.client.android.lite.R;

public class PaymentMethodsWizardStep implements SetupWizardStep
{
    static final String STEP_ID = "PAYMENT_METHODS_WIZARD_STEP";

    @Override
    public void showInitDialog(final Context context, final WizardStepProcessHandler handler)
    {
        new ConfirmationDialog(context.getString(R.string.payment_methods), context.getString(R.string.payment_methods_wizard_dialog_message), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Every button other than the positive one counts as skipping, not only an
                // explicit negative answer.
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

    @Override
    public void startStepActivityForResult(Activity activity, int requestCode)
    {
        Intent intent = new Intent(activity, SelectNonCashPaymentMethodsActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getId()
    {
        return STEP_ID;
    }
}
