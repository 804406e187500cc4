/*
 * Shows DialogChoice entries as a checkbox list. The labels and the initial checks are read from
 * the choices when the builder is made. Each tap writes the new state straight into the matching
 * choice. OK hands that same list, now changed, to the callback. The list is the caller's own
 * object, so toggles stay in it even if OK is never pressed.
 */
package si.quasara.android.commons.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import si.quasara.android.commons.R;

public class MultipleChoiceDialog extends AbstractDialog {

	private MultipleChoiceDialogCallback callback;
	private List<DialogChoice> choices;

	public MultipleChoiceDialog(String title, List<DialogChoice> choices, MultipleChoiceDialogCallback callback) {
		this(title, null, choices, callback);
	}

	public MultipleChoiceDialog(String title, String subTitle, List<DialogChoice> choices, MultipleChoiceDialogCallback callback) {
		super(title, subTitle);
		this.choices = choices;
		this.callback = callback;
	}

	@Override
	protected AlertDialog.Builder getDialogBuilder(Context context) {
		DialogInterface.OnMultiChoiceClickListener choiceListener = new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// which equals the index in choices, because getItems and getCheckedItems build
				// their arrays in list order.
				choices.get(which).setSelected(isChecked);
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMultiChoiceItems(getItems(), getCheckedItems(), choiceListener);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.choicesSelected(choices);
			}
		});
		return builder;
	}

	/**
	 * Must have the same length and order as getItems, since setMultiChoiceItems pairs labels and
	 * checks by index.
	 */
	private boolean[] getCheckedItems() {
		boolean[] checked = new boolean[choices.size()];
		for (int i = 0; i < choices.size(); i++) {
			checked[i] = choices.get(i).isSelected();
		}
		return checked;
	}

	private CharSequence[] getItems() {
		CharSequence[] ret = new CharSequence[choices.size()];
		for (int i = 0; i < choices.size(); i++) {
			ret[i] = choices.get(i).getItemValue();
		}
		return ret;
	}

	@Override
	protected void onDismiss() {}

	public interface MultipleChoiceDialogCallback {
		void choicesSelected(List<DialogChoice> choices);
	}
}
