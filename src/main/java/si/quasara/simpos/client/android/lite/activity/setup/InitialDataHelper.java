/*
 * Seeds the payment-method store with the cash method when the store has none.
 * createDataIfNecessary is the entry point and runs only that check.
 */
package si.quasara.simpos.client.android.lite.activity.setup;

import android.content.Context;

import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.db.PaymentMethodEntityManager;
import si.quasara.simpos.client.android.lite.AvailablePaymentMethods;

public class InitialDataHelper
{
    private Context context;

    public InitialDataHelper(Context context)
    {
        this.context = context;
    }

    public void createDataIfNecessary()
    {
        addCashPaymentMethod();
    }

    private void addCashPaymentMethod()
    {
        PaymentMethodEntityManager entityManager = new PaymentMethodEntityManager(context);
        PaymentMethod cashPaymentMethod = entityManager.getCashPaymentMethod();
        // The null check means a repeated call saves nothing when a cash method is already stored,
        // and that stored one is left untouched.
        if (cashPaymentMethod == null)
        {
            PaymentMethod paymentMethod = AvailablePaymentMethods.getCashPaymentMethod(context);
            entityManager.save(paymentMethod);
        }
    }
}
