/*
 * Layout with two date buttons separated by a dash, for choosing a from-to range. Each button
 * opens its own picker, limited by the other end so from can't come after to, and prefilled with
 * its own last pick. getDateInterval turns the two picks into a DateInterval.
 */
package si.quasara.android.commons.gui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import si.quasara.android.commons.R;
import si.quasara.android.commons.datetime.Date;
import si.quasara.android.commons.datetime.DateInterval;

public class DateIntervalChooser extends LinearLayout {
    private Date fromDate;
    private Date toDate;
    private Button fromDateButton;
    private final Button toDateButton;

    public DateIntervalChooser(Context context, AttributeSet attrs) {
        super(context, attrs);

        fromDateButton = new Button(context);
        fromDateButton.setHint(R.string.date_interval_chooser_select_from_date);
        fromDateButton.setPadding(10, 5, 10, 5);
        fromDateButton.setOnClickListener(new DateChooserButtonListener(context) {

            @Override
            protected void setDates(final DatePickerFragment datePickerFragment) {
                // The chosen to date is the latest the from picker allows: if to is the 15th,
                // later days are disabled there.
                if (toDate != null) {
                    datePickerFragment.setMaxDate(toDate);
                }
                if (fromDate != null) {
                    datePickerFragment.setDate(fromDate);
                }
            }

            @Override
            protected void handleDateSelected(final Date date) {
                // Only stores the pick; the listener itself writes the button text.
                fromDate = date;
            }

            @Override
            protected String getPickerTag() {
                // Each picker has its own fragment tag.
                return "fromDatePicker";
            }
        });

        TextView textView = new TextView(context);
        textView.setText(" - ");
        textView.setTextColor(Color.BLACK);

        toDateButton = new Button(context);
        toDateButton.setHint(R.string.date_interval_chooser_select_to_date);
        toDateButton.setPadding(10, 5, 10, 5);
        toDateButton.setOnClickListener(new DateChooserButtonListener(context) {

            @Override
            protected void setDates(final DatePickerFragment datePickerFragment) {
                // Mirror of the from side: the from date is the earliest this picker allows.
                if (fromDate != null) {
                    datePickerFragment.setMinDate(fromDate);
                }
                if (toDate != null) {
                    datePickerFragment.setDate(toDate);
                }
            }

            @Override
            protected void handleDateSelected(final Date date) {
                toDate = date;
            }

            @Override
            protected String getPickerTag() {
                return "toDatePicker";
            }
        });

        addView(fromDateButton);
        addView(textView);
        addView(toDateButton);

    }

    public DateInterval getDateInterval() {
        // Nothing chosen means the whole range, DateInterval.ALL; if only one end is set, the
        // other is passed as null.
        if (fromDate == null && toDate == null) {
            return DateInterval.ALL;
        }
        return new DateInterval(fromDate, toDate);
    }
}
