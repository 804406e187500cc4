package si.quasara.simpos.client.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import si.quasara.android.commons.gui.OkDialog;

/** A broadcast receiver for showing dialog with error message. It is meant to be used when we
 * don't have an Activity/Application context, thus can't show a simple alert dialog.*/
public class ErrorBroadcastReceiver extends BroadcastReceiver {

    /**
     * Receivers must register for this action; it replaces the action passed to the Intent
     * constructor in generateErrorIntent.
     */
    public static final String ACTION = "si.quasara.android.ERROR_INTENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras must be present; a missing title or message fails on toString before any
        // dialog is shown.
        CharSequence title = intent.getCharSequenceExtra("title");
        CharSequence message = intent.getCharSequenceExtra("message");
        new OkDialog(title.toString(), message.toString()).show(context);
    }

    public static Intent generateErrorIntent(String errorMessage) {
        return generateErrorIntent("Error", errorMessage);
    }

    public static Intent generateErrorIntent(String title, String errorMessage) {
        // The action set on the next line overrides this one, so "ErrorIntent" is never the action
        // that is sent.
        Intent intent = new Intent("ErrorIntent");
        intent.setAction(ACTION);
        intent.putExtra("title", title);
        intent.putExtra("message", errorMessage);
        return intent;
    }
}
