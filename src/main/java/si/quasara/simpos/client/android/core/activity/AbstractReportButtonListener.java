/*
 * Click listener that loads report data and then offers actions built from it. Each click starts a
 * LongRunningTask whose dialog title and message are the preparing-data string (the message with
 * "..." appended) and whose run calls getData. On completion the data goes to getActions, and the
 * resulting list is shown in an ActionDialog under the tag given to the constructor. Subclasses
 * supply both getData and getActions.
 */
package si.quasara.simpos.client.android.core.activity;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import si.quasara.android.commons.Action;
import si.quasara.android.commons.gui.ActionDialog;
import si.quasara.android.commons.task.LongRunningTask;
import si.quasara.android.commons.task.ResultTaskCallback;
import si.quasara.simpos.client.android.core.R;

public abstract class AbstractReportButtonListener<DATA> implements View.OnClickListener {

    private FragmentActivity activity;
    private String tag;

    public AbstractReportButtonListener(final FragmentActivity activity, final String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(final View view) {
        // A fresh callback and task are made on each click, so repeated clicks start separate
        // loads and can open several dialogs.
        ResultTaskCallback resultTaskCallback = new ResultTaskCallback<DATA>() {

            @Override
            public void onTaskCompleted(final DATA data) {
                new ActionDialog()
                    .setActions(getActions(data))
                    .show(activity.getSupportFragmentManager(), tag);
            }

            // On failure no dialog appears; the failure message is shown instead.
            @Override
            public void onTaskFailed(final String message) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }

        };

        // The task's result type is DATA, so whatever getData returns reaches onTaskCompleted
        // unchanged.
        LongRunningTask<DATA> longRunningTask = new LongRunningTask<DATA>(activity, resultTaskCallback) {

            @Override
            protected String getDialogMessage() {
                return activity.getString(R.string.preparing_data) + "...";
            }

            @Override
            protected String getDialogTitle() {
                return activity.getString(R.string.preparing_data);
            }

            @Override
            protected DATA run() throws Exception {
                return getData();
            }

        };

        longRunningTask.execute();
    }

    /**
     * Invoked from the task's run method; any exception it throws is passed on to the task.
     */
    public abstract DATA getData();

    public abstract List<Action> getActions(final DATA data);
    
}
