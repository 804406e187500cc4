/*
 * Shows a titled list of strings as a DialogFragment. newInstance puts the items and title in the
 * arguments bundle, so they survive re-creation of the fragment. The selection listener is a plain
 * field that is not restored, so taps are ignored until it is set again.
 */
package si.quasara.android.commons.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import si.quasara.android.commons.R;

public class ItemsDialog extends DialogFragment {

	private static final String ITEMS = "items";
	private static final String TITLE = "title";

	private OnItemSelectedListener onItemSelectedListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.alert_dialog_theme);
		final String[] items = getItems();
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped row in the same items array that the list
				// shows.
				if(onItemSelectedListener != null) onItemSelectedListener.onItemSelected(items[which]);
			}
		});
		builder.setTitle(getTitle());
		return builder.create();
	}

	public String[] getItems() {
		// With no arguments there are no items, and null is returned.
		return getArguments() == null ? null : getArguments().getStringArray(ITEMS);
	}

	public String getTitle() {
		// Falls back to an empty title only when there are no arguments; if the bundle lacks a
		// title, getString returns null.
		return getArguments() == null ? "" : getArguments().getString(TITLE);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public static ItemsDialog newInstance(String[] items, String title) {
		ItemsDialog dialog = new ItemsDialog();
		Bundle bundle = new Bundle();
		bundle.putStringArray(ITEMS, items);
		bundle.putString(TITLE, title);
		dialog.setArguments(bundle);
		return dialog;
	}

	public interface OnItemSelectedListener {
		void onItemSelected(String item);
	}
}
