/*
 * Runs one weight read as a background task. It asks the factory for the configured scale and
 * starts the read with a listener that stores the reading and releases a one-count latch. It then
 * blocks on the latch and returns the reading as the task result.
 */
package si.quasara.android.commons.scale;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.task.AbstractLongRunningTask;
import si.quasara.android.commons.task.TaskHandler;

public class WeightScaleTask extends AbstractLongRunningTask<WeightScaleData> {

    private TaskHandler handler;
    private Money productPrice;

    public WeightScaleTask(Context context, Money productPrice, TaskHandler handler) {
        super(context);
        this.handler = handler;
        this.productPrice = productPrice;
    }

    @Override
    protected WeightScaleData doInBackground(Void... params) {
        // One-element array, because the anonymous listener can only capture effectively final
        // locals yet must hand back a value.
        final WeightScaleData[] result = new WeightScaleData[1];
        final CountDownLatch received = new CountDownLatch(1);
        try {
            WeightScaleFactory.getWeightScale(getContext()).readWeight(productPrice, new WeightScaleListener() {
                @Override
                public void onWeightReceived(WeightScaleData wsd) {
                    result[0] = wsd;
                    received.countDown();
                }
            });
        } catch (Exception e) {
            // Any failure while starting the read is printed, reported through the handler, and
            // ends the task with null. This includes the NullPointerException raised when the
            // factory returns null for an unused or unknown scale.
            e.printStackTrace();
            handler.sendErrorMessage();
            return null;
        }
        // The listener may run on another thread; block until it delivers a value.
        try {
            // wait until you receive weight data
            received.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it; the task then returns
            // null without a reading.
            Thread.currentThread().interrupt();
            return null;
        }
        return result[0];
    }

    @Override
    protected String getDialogMessage() {
        return "Berem težo s tehtnice";
    }

    @Override
    protected String getDialogTitle() {
        return "Tehtnica";
    }

}
