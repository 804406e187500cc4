/*
 * Single choice dialog that lists sales intervals by their short interval text and returns the
 * picked SalesInterval through its own callback. Dismissing or cancelling reports nothing.
 */
package si.quasara.simpos.client.android.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.gui.DialogChoice;
import si.quasara.android.commons.gui.SingleChoiceDialog;
import si.quasara.simpos.client.android.data.SalesInterval;

public class SalesIntervalChoiceDialog extends SingleChoiceDialog {


    public SalesIntervalChoiceDialog(Context context, List<SalesInterval> intervalsToSelectFrom, final SalesIntervalSelectedCallback callback) {

        super(context.getString(R.string.select_sales_interval),
                createChoices(intervalsToSelectFrom),
                new SingleChoiceDialog.ChoiceSelectedDialogCallback() {
                    @Override
                    public void choiceSelected(DialogChoice selectedChoice) {
                        // Each choice's object is the SalesInterval added in createChoices, which
                        // is why the cast holds.
                        callback.choiceSelected((SalesInterval) selectedChoice.getObject());
                    }

                    @Override
                    public void onDialogDismissed() { /* NOP */ }

                    @Override
                    public void onSelectionCancelled() { /* NOP */ }
                });
    }

    private static List<DialogChoice> createChoices(List<SalesInterval> intervalsToSelectFrom) {
        List<DialogChoice> choices = new ArrayList<>();

        for (SalesInterval interval : intervalsToSelectFrom) {
            // No choice starts selected, and the order follows the input list. An empty list gives
            // an empty dialog.
            choices.add(new DialogChoice(interval, interval.getInterval().toShortString(), false));
        }

        return choices;
    }


    public interface SalesIntervalSelectedCallback {

        public void choiceSelected(SalesInterval selectedInterval);
    }
}
