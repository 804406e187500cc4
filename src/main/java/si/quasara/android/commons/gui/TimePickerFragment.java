package si.quasara.android.commons.gui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Subclasses receive the picked time through onTimeSet. The picker uses the 24-hour clock.
 */
public abstract class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Start the picker at midnight
        final int hour = 0;
        final int minute = 0;

        // Create a new instance of TimePickerDialog in 24-hour mode and return it
        return new TimePickerDialog(getActivity(), this, hour, minute, true);
    }

}
