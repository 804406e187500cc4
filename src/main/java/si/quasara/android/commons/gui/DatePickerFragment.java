/*
 * Dialog fragment wrapping a DatePickerDialog: callers set the listener and an optional start date
 * and bounds before showing, and onCreateDialog reads them when building the dialog. Without a
 * date it opens on today.
 */
package si.quasara.android.commons.gui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import si.quasara.android.commons.datetime.Date;

public class DatePickerFragment extends DialogFragment {
    private DatePickerDialog.OnDateSetListener onDateSetListener;
    private Date date;
    private Date maxDate;
    private Date minDate;

    public void setDate(Date date) {
        this.date = date;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public void setMinDate(final Date date) {
        this.minDate = date;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, as after a rotation, the picker has lost its listener, date and
        // limits, so it closes rather than take a date that would go nowhere.
        if (onDateSetListener == null) {
            // With showsDialog off, the fragment does not build a dialog with no listener before
            // it is dismissed.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar.MONTH is 0-based like DatePickerDialog's month, so the values pass through
        // unchanged.
        final Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date.toJavaDate());
        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), onDateSetListener, year, month, day);
        // Bounds are given in epoch milliseconds from the converted java.util.Date.
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.toJavaDate().getTime());
        }
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.toJavaDate().getTime());
        }

        return dialog;
    }

    /**
     * Must be set before show; onCreate dismisses a fragment whose listener is null.
     */
    public void setOnDateSetListener(final DatePickerDialog.OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

}
