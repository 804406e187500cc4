/*
 * Click handler that opens a DatePickerFragment, lets the subclass set its date or limits through
 * setDates, and on a pick passes the date to handleDateSelected and shows it as the clicked
 * button's text.
 */
package si.quasara.android.commons.gui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentActivity;

import si.quasara.android.commons.datetime.Date;

public abstract class DateChooserButtonListener implements View.OnClickListener {
    private FragmentActivity activity;

    public DateChooserButtonListener(Context context) {
        // Throws ClassCastException here unless the context is a FragmentActivity, whose fragment
        // manager show needs.
        this.activity = (FragmentActivity)context;
    }

    @Override
    public void onClick(final View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months start at 0, so monthOfYear 2 becomes month 3.
                Date date = new Date(dayOfMonth, monthOfYear + 1, year);
                handleDateSelected(date);
                Button dateButton = (Button) v;
                dateButton.setText(date.toString());
            }
        });
        setDates(newFragment);
        newFragment.show(activity.getSupportFragmentManager(), getPickerTag());
    }

    protected abstract String getPickerTag();

    protected abstract void handleDateSelected(final Date date);

    protected abstract void setDates(final DatePickerFragment datePickerFragment);

}
