/*
 * Runs a subclass's action only after several gates pass, using dialogs to let the user resolve
 * each blocking state. execute first checks the minimum app version, then checkSalesInProgress
 * offers to begin a sales interval if none is open, then checkSalesIntervalDuration offers to
 * finish an interval that fails the duration check. Only a passing duration check reaches
 * onPerformAction. The other abstract hooks report each outcome: begun, finished or cancelled.
 * Every check needs the same activity, and each dialog's listener continues the chain
 * asynchronously after the user answers.
 */
package si.quasara.simpos.client.android.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;

import si.quasara.android.commons.InvalidSystemDateDetectedException;
import si.quasara.android.commons.gui.ConfirmationDialog;
import si.quasara.android.commons.gui.InvalidSystemDateDialog;
import si.quasara.simpos.client.android.core.activity.print.PrintZReportAction;
import si.quasara.simpos.client.android.data.SalesInterval;
import si.quasara.simpos.client.android.data.SalesIntervalManager;

public abstract class SalesProgressCheckedAction {

    /**
     * Looked up from the activity just before either dialog is built, so it stays null until a
     * check fails.
     */
    private Resources resources;
    private final Activity activity;

    public SalesProgressCheckedAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * Entry point. When the version is outdated, only the outdated dialog is shown and none of the
     * subclass hooks run.
     */
    public void execute() {
        boolean versionUpToDate = MinRequiredVersionCheck.getInstance().isVersionUpToDate(activity);
        if (versionUpToDate) {
            checkSalesInProgress();
        } else {
            final OutdatedApplicationDialog dialog = new OutdatedApplicationDialog(activity);
            dialog.show(activity);
        }
    }

    /**
     * On a failed duration check the action is not performed. Confirming closes the current
     * interval and reports it through onSalesFinished instead.
     */
    private void checkSalesIntervalDuration() {
        if (!SalesIntervalManager.checkSalesIntervalDuration(activity)) {
            resources = activity.getResources();
            final ConfirmationDialog dialog = new ConfirmationDialog(resources.getString(R.string.sale_progress_from_days_before_title),
                    resources.getString(R.string.sale_progress_from_days_before_message),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    // If finishCurrent throws the date exception, neither
                                    // onSalesFinished nor the Z report runs. Only the invalid-date
                                    // dialog is shown.
                                    try {
                                        SalesInterval current = SalesIntervalManager.finishCurrent(activity);
                                        onSalesFinished(current);
                                        // The Z report is printed for the interval just closed,
                                        // and only when that setting is on.
                                        if (Mediator.isPrintZReportAtEndOfSale(activity))
                                            new PrintZReportAction(activity, current).execute();
                                    } catch (InvalidSystemDateDetectedException ex) {
                                        final InvalidSystemDateDialog dateDialog = new InvalidSystemDateDialog(activity);
                                        dateDialog.show(activity);
                                    }
                                    break;

                                // Any button other than positive, such as negative or neutral,
                                // counts as a refusal to finish the interval.
                                default:
                                    afterSalesFinishCancelled();
                                    break;
                            }
                        }
                    });
            dialog.show(activity);
        } else {
            onPerformAction();
        }
    }

    /**
     * First gate after the version check. Every path that is not cancelled continues into
     * checkSalesIntervalDuration.
     */
    private void checkSalesInProgress() {
        if (!SalesIntervalManager.isSaleInProgress(activity)) {
            resources = activity.getResources();
            final ConfirmationDialog dialog = new ConfirmationDialog(resources.getString(R.string.sale_not_in_progress_title),
                    resources.getString(R.string.sale_not_in_progress_message),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    SalesIntervalManager.beginNew(activity);
                                    onSalesBegun();
                                    // The duration check still runs after a new interval begins,
                                    // so onPerformAction is reached only through that method.
                                    checkSalesIntervalDuration();
                                    break;

                                // Declining to start a sale stops the chain without performing the
                                // action.
                                default:
                                    afterSalesStartCancelled();
                                    break;
                            }
                        }
                    });
            dialog.show(activity);
        } else {
            checkSalesIntervalDuration();
        }
    }

    protected abstract void onPerformAction();

    protected abstract void afterSalesStartCancelled();

    protected abstract void afterSalesFinishCancelled();

    protected abstract void onSalesBegun();

    protected abstract void onSalesFinished(SalesInterval current);

}
