/*
 * Shows DialogChoice items as a single-choice list and reports a pick, a cancel or a dismiss to
 * one callback. getDialogBuilder turns the choices into display labels and a preselected index. A
 * tap at once reports the chosen item and closes the dialog.
 */
package si.quasara.android.commons.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SingleChoiceDialog extends AbstractDialog {
	
	private ChoiceSelectedDialogCallback callback;	
	private List<DialogChoice> choices;
	private Set<DialogChoice> selectedChoices = new HashSet<DialogChoice>();	

	public SingleChoiceDialog(String title, List<DialogChoice> choices, ChoiceSelectedDialogCallback callback) {
		super(title, null);
		this.choices = choices;
		this.callback = callback;
		for(DialogChoice choice : choices) {
			if (choice.isSelected()) {
				selectedChoices.add(choice);
			}
		}
	}

	@Override
	protected AlertDialog.Builder getDialogBuilder(Context context) {
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the labels built by getItems in the same order, so it picks the
				// matching entry of choices.
				callback.choiceSelected(choices.get(which));
				dismiss();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setSingleChoiceItems(getItems(), getCheckedItem(), onClickListener);
		return builder;
	}
	
	/**
	 * Returns the index of the first selected choice, so with two selected only the earlier one is
	 * checked. With none selected it returns 0 and the first item shows as checked.
	 */
	private int getCheckedItem() {
		for (int i = 0; i < choices.size(); i++) {
			if(choices.get(i).isSelected()) {
				return i;
			}
		}
		return 0;
	}

	@Override
	protected void onDismiss() {
		callback.onDialogDismissed();
	}
		
	@Override
	protected void onCancel() {
		// The superclass handling runs first, and the callback is told of the cancel after it.
		super.onCancel();
		callback.onSelectionCancelled();
	}

	private CharSequence[] getItems() {
		CharSequence [] items = new CharSequence[choices.size()];
		for(int i = 0; i < choices.size(); i++) {
			items[i] = choices.get(i).getItemValue();
		}
		return items;
	}
	

	public interface ChoiceSelectedDialogCallback {
		
		void choiceSelected(DialogChoice choice);
		
		void onSelectionCancelled();
		
		void onDialogDismissed();
		
	}


}
