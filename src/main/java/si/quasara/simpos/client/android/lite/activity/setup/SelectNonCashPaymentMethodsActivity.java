/*
 * Lists every card method plus the bank and PayPal methods in a multiple-choice dialog. Each
 * choice is pre-ticked when findAll(false) contains a method of its type. When the choices are
 * confirmed, each one is mapped back to a payment method by name and saved with its deleted flag
 * set from the tick. The activity then returns RESULT_OK.
 */
package si.quasara.simpos.client.android.lite.activity.setup;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.gui.DialogChoice;
import si.quasara.android.commons.gui.MultipleChoiceDialog;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.db.PaymentMethodEntityManager;
import si.quasara.simpos.client.android.lite.AvailablePaymentMethods;
import si.quasara.simpos.client.android.lite.R;

public class SelectNonCashPaymentMethodsActivity extends Activity
{
    private PaymentMethodEntityManager paymentMethodEntityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        List<DialogChoice> dialogChoices = new ArrayList<DialogChoice>();
        paymentMethodEntityManager = new PaymentMethodEntityManager(this);

        for (PaymentMethod paymentMethod : AvailablePaymentMethods.getCardMethods(this))
        {
            dialogChoices.add(new DialogChoice(paymentMethod.getName(), isActive(paymentMethod)));
        }
        PaymentMethod bankPaymentMethod = AvailablePaymentMethods.getBankPaymentMethod(this);
        dialogChoices.add(new DialogChoice(bankPaymentMethod.getName(), isActive(bankPaymentMethod)));
        PaymentMethod paypalPaymentMethod = AvailablePaymentMethods.getPaypalPaymentMethod(this);
        dialogChoices.add(new DialogChoice(paypalPaymentMethod.getName(), isActive(paypalPaymentMethod)));

        new MultipleChoiceDialog(getString(R.string.payment_methods), dialogChoices, new MultipleChoiceDialog.MultipleChoiceDialogCallback()
        {
            @Override
            public void choicesSelected(List<DialogChoice> dialogChoices)
            {
                handlePaymentMethods(dialogChoices);
            }
        }).show(this);
    }

    private boolean isActive(PaymentMethod candidatePaymentMethod)
    {
        // Runs one findAll(false) query per candidate and matches on type alone, so a stored
        // method of the same type counts even if its name differs.
        for (PaymentMethod activePaymentMethod : paymentMethodEntityManager.findAll(false))
        {
            if (activePaymentMethod.getType().equals(candidatePaymentMethod.getType()))
            {
                return true;
            }
        }
        return false;
    }

    private void handlePaymentMethods(List<DialogChoice> dialogChoices)
    {
        for (DialogChoice dialogChoice : dialogChoices)
        {
            // A choice carries only its display name, so each name must map back through
            // AvailablePaymentMethods.getByName; a null result would fail at getType().
            PaymentMethod paymentMethod = AvailablePaymentMethods.getByName(dialogChoice.getItemValue());
            PaymentMethod storedPaymentMethod = paymentMethodEntityManager.find(paymentMethod.getType());
            // Prefers the stored record of that type, so its other fields are kept and only the
            // deleted flag changes; unticked methods are flagged deleted, not removed.
            if (storedPaymentMethod != null)
            {
                paymentMethod = storedPaymentMethod;
            }
            paymentMethod.setDeleted(!dialogChoice.isSelected());

            paymentMethodEntityManager.save(paymentMethod);
        }

        // RESULT_OK is set only here, after every choice has been saved.
        setResult(RESULT_OK);
        finish();
    }
}
