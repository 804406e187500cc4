/*
 * Listens for the error broadcast only while the activity is resumed: a new receiver is registered
 * in each onResume and the same one is unregistered in onPause.
 */
package si.quasara.simpos.client.android.core.activity;

import android.content.IntentFilter;

import si.quasara.simpos.client.android.core.ErrorBroadcastReceiver;

public abstract class ErrorShowingActivity extends SubtitledActivity {

    private ErrorBroadcastReceiver receiver;

    @Override
    protected void onResume() {
        super.onResume();
        this.receiver = new ErrorBroadcastReceiver();
        this.registerReceiver(receiver, new IntentFilter("si.quasara.android.ERROR_INTENT"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(receiver);
    }
}
