/*
 * Opens a text-editing dialog prefilled with the order comment and hands the given EditorCallback
 * to that dialog.
 */
package si.quasara.simpos.client.android.core;

import android.content.Context;

import si.quasara.android.commons.Action;
import si.quasara.android.commons.gui.EditTextDialog;
import si.quasara.android.commons.utils.StringUtils;

public class EditOrderCommentAction implements Action {

	private Context context;
	private EditTextDialog.EditorCallback callback;
	private String comment;

	public EditOrderCommentAction(Context context, String comment, EditTextDialog.EditorCallback callback) {
		this.context = context;
		this.callback = callback;
		// A null comment becomes an empty string, so the dialog always receives non-null starting
		// text.
		this.comment = StringUtils.emptyIfNull(comment);
	}

	@Override
	public void execute() {
		new EditTextDialog("", comment, callback).show(context);
	}

	@Override
	public String getName() {
		return context.getResources().getString(R.string.edit_order_comment_action_name);
	}

}
