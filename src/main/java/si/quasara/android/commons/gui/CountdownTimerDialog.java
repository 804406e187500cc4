/*
 * Non-cancelable dialog that counts down countdownSeconds, showing the seconds left through a
 * format string resource, then closes itself and calls the listener. The timer is made in
 * getDialogBuilder, which AbstractDialog.show calls, so super.show must run before start.
 */
package si.quasara.android.commons.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CountdownTimerDialog extends AbstractDialog {

    private CountDownTimer countDownTimer;
    private int countdownSeconds;
    private int message;
    private OnCountDownFinishListener listener;
    private DialogInterface.OnClickListener onClickListener;

    public CountdownTimerDialog(String title, int message, int countdownSeconds, OnCountDownFinishListener listener) {
        super(title);
        this.message = message;
        this.countdownSeconds = countdownSeconds;
        this.listener = listener;
    }

    @Override
    protected AlertDialog.Builder getDialogBuilder(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        final TextView view = new TextView(context);
        view.setTextSize(16.0f);
        builder.setView(view);
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // Whole seconds left by integer division: 4999 ms left shows 4.
                view.setText(context.getString(message, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // dismiss also runs onDismiss, which cancels this finished timer before the
                // listener is told.
                dismiss();
                listener.onFinish();
            }
        };
        return builder;
    }

    @Override
    protected void onDismiss() {
        // Stops the ticks once the dialog closes, whether by finish or by another button.
        countDownTimer.cancel();
    }

    @Override
    public void show(final Context context) {
        super.show(context);
        countDownTimer.start();
    }
}
