package si.quasara.simpos.client.android.core.plugin;

import android.content.Context;

import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.order.Order;

/**
 * This class represents a generic plugin implementation that verifies that
 * system time on the workstation is, at least by year, correct.
 */
public abstract class SystemTimeCheckedReceiptWorkflowPlugin implements IssueReceiptWorkflowPlugin {

    /**
     * Verifies system time before checkout. It checks that system time is not
     * a default system time or at least not clearly infeasible by comparing the
     * year - current year must be greater or equal to year 2017.
     *
     * @param c Android Context.
     * @param order Persistent order object.
     * @param callback Callback to call on finish or error.
     */
    @Override
    public void performBeforeCheckout(Context c, Order order, BeforeReceiptIssuedCallback callback) {
        // A bad clock is reported through onError rather than an exception. Exactly one callback
        // method runs on each call.
        if (!isSystemTimeValid()) {
            callback.onError(c.getString(R.string.system_time_corrupted));
        } else {
            callback.onSucceeded();
        }
    }

    /**
     * Check if current system date is feasible, i.e. if it is valid.
     *
     * @return <code>true</code> if current year of system date is feasible, i.e.
     *         is greater or equal to 2017, otherwise <code>false</code>.
     */
    protected boolean isSystemTimeValid() {
        // Only the year is checked, so a wrong day or month within a plausible year passes. For
        // example, a clock reset to 1970 fails, while any date in 2017 passes.
        return DateUtils.getCurrentYear() >= 2017;
    }
}
