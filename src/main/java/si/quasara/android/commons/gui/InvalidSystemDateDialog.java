/*
 * An OK dialog whose title and message come from the invalid system date string resources.
 */
package si.quasara.android.commons.gui;

import android.content.Context;

import si.quasara.android.commons.R;

public class InvalidSystemDateDialog extends OkDialog {
	public InvalidSystemDateDialog(Context context) {
		super(context.getString(R.string.invalid_system_date_dialog_title), context.getString(R.string.invalid_system_date_dialog_message));
	}
}
