/*
 * Base for actions that issue a special invoice. execute first makes a test signature, then builds
 * an empty order credited to the logged-in user and hands it, with the subclass's invoice type, to
 * OrderHelper for checkout. A failed test signature stops the action before any order is created.
 * Both that failure and a checkout error are shown to the user as a long toast rather than thrown
 * to the caller.
 */
package si.quasara.simpos.client.android.lite.activity.fiscalisation.aut;

import android.content.Context;
import android.widget.Toast;

import com.dranenia.rksvlib.RKSVInputData;

import java.util.Date;

import si.quasara.android.commons.Action;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.core.OrderHelper;
import si.quasara.simpos.client.android.core.OrderHelperActionCallback;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.order.SpecialInvoiceType;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.fiscalisation.aut.AutFiscalisationException;
import si.quasara.simpos.client.android.fiscalisation.aut.AutFiscalisationHelper;
import si.quasara.simpos.client.android.lite.R;

public abstract class IssueSpecialInvoiceAction implements Action {

    private Context context;
    private OrderEntityManager orderEntityManager;

    public IssueSpecialInvoiceAction(Context context) {
        this.context = context;
        orderEntityManager = new OrderEntityManager(context);
    }

    @Override
    public void execute() {
        try {
            // Runs before the order is built, so a failing signature device means checkout is
            // never started.
            checkPreconditions();
            Order order = createOrderInstance();

            OrderHelper.checkoutSpecialOrder(context, order, getSpecialInvoiceType(), new OrderHelperActionCallback() {
                @Override
                public void onSucceeded(Order order) {
                }

                @Override
                public void onError(Order order, String msg) {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            });
        }catch (AutFiscalisationException ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private Order createOrderInstance() {
        Order order = new Order();
        order.setSalesAgent(LoginManager.getInstance(context).getLoggedInParty());

        return order;
    }

    /**
     * Chosen by each subclass; it tells checkoutSpecialOrder which kind of special invoice to
     * issue.
     */
    protected abstract SpecialInvoiceType getSpecialInvoiceType();

    protected void checkPreconditions() {
        makeTestSignature();
    }

    /**
     * Signs a fixed sample input with the configured signer. Anything other than a true status
     * counts as failure, including an exception while building the input, getting the signer or
     * signing. Failure becomes an AutFiscalisationException carrying a localized message.
     */
    private void makeTestSignature() {
        boolean signatureOK = false;

        try {
            RKSVInputData inputData = new RKSVInputData(0l, "ffff", "22", new Date(), 0f, 0f, 0f, 0f, 0f, 4, false);

            signatureOK = AutFiscalisationHelper.getSigner(context).sign(inputData).getStatus();
        } catch (Exception ex) {
            // any failure counts as an unavailable signature device
        }

        if (!signatureOK) {
            throw new AutFiscalisationException(context.getString(R.string.signature_device_failed));
        }
    }

    protected Context getContext() {
        return context;
    }
}
