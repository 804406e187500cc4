/*
 * Layout holding one button for picking a single date: the DateChooserButtonListener opens the
 * picker prefilled with the last chosen date, stores the pick here and writes it on the button.
 * The context must be a FragmentActivity, as the listener casts it.
 */
package si.quasara.android.commons.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import si.quasara.android.commons.R;
import si.quasara.android.commons.datetime.Date;

public class DateChooser extends LinearLayout {
    private Date date;
    private Button dateButton;

    public DateChooser(Context context, AttributeSet attrs) {
        super(context, attrs);

        dateButton = new Button(context);
        dateButton.setHint(R.string.date_chooser_select_from_date);
        dateButton.setPadding(10, 5, 10, 5);
        dateButton.setOnClickListener(new DateChooserButtonListener(context) {

            @Override
            protected void setDates(final DatePickerFragment datePickerFragment) {
                // On first opening no date is set, so the picker starts at today.
                if(date != null) {
                    datePickerFragment.setDate(date);
                }
            }

            @Override
            protected void handleDateSelected(final Date date) {
                DateChooser.this.date = date;
            }

            @Override
            protected String getPickerTag() {
                return "datePicker";
            }
        });
        addView(dateButton);
    }

    /**
     * Null until the user has picked a date.
     */
    public Date getDate() {
        return date;
    }

}
