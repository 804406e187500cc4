package si.quasara.android.commons.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import si.quasara.android.commons.R;

import ua.org.pritavia.zvalidations.Form;

/**
 * Single-field text dialog. The callback fires only after the optional form validates, and is
 * triggered by OK or, if enabled, by the Enter key.
 */
public class EditTextDialog extends AbstractDialog {
	private EditorCallback callback;

	private String text;
	private EditText input;
	private boolean enableCancel;
	private Form validations;
	private boolean submitOnEnterKey;
	private boolean enableOk;

	/**
	 * use this constructor to force OK selection button only!
	 * 
	 * @see #EditTextDialog(String, String, String, EditorCallback)
	 */
	public EditTextDialog(String title, String text, EditorCallback callback) {
		this(title, null, text, callback);
	}

	/**
	 * use this constructor to force OK selection button only!
	 * 
	 * @see #EditTextDialog(String, String, String, EditorCallback, boolean)
	 */

	public EditTextDialog(String title, String subTitle, String text, EditorCallback callback) {
		this(title, subTitle, text, callback, false);
	}

	/**
	 * @see #EditTextDialog(String, String, String, EditorCallback, boolean)
	 */
	public EditTextDialog(String title, String text, EditorCallback callback, boolean enableCancel) {
		this(title, null, text, callback, enableCancel);

	}

	/**
	 * @see #EditTextDialog(String, String, String, EditorCallback, boolean,
	 *      boolean, boolean)
	 */
	public EditTextDialog(String title, String subTitle, String text, EditorCallback callback, boolean enableCancel) {
		// Enter-key submit is off and OK is on by default.
		this(title, subTitle, text, callback, enableCancel, false, true);
	}

	/**
	 * this constructor allows for both options for button selectors and submit on
	 * keyboard enter
	 * 
	 * @param title
	 *            dialog title
	 * @param subTitle
	 *            undertitle
	 * @param text
	 *            default text to be displayed in inpu field
	 * @param callback
	 *            callback, to be returned to the caller
	 * @param enableCancel
	 *            set true, if cancel button is to be displayed
	 * @param submitOnEnterKey
	 *            set true is callback is also to be called when carriage return is
	 *            pressed
	 * @param enableOk
	 *            set false if OK button is not to be offered
	 */
	public EditTextDialog(String title, String subTitle, String text, EditorCallback callback, boolean enableCancel, boolean submitOnEnterKey, boolean enableOk) {
		super(title, subTitle);
		this.text = text;
		this.callback = callback;
		this.enableCancel = enableCancel;
		this.submitOnEnterKey = submitOnEnterKey;
		this.enableOk = enableOk;
	}

	@Override
	protected AlertDialog.Builder getDialogBuilder(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		input = getEditText(context);
		input.setText(text);
		// text must not be null when selectAllOnInit returns true, because length() is called on
		// it.
		if (selectAllOnInit() && text.length() > 0) {
			input.selectAll();
		}

		builder.setView(input);

		// Back-press and outside-tap cancelling follow the same flag as the Cancel button.
		builder.setCancelable(enableCancel);
		if (enableOk) {
			// The button must be registered here so that it exists. Its click handling is replaced
			// after the dialog is shown.
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				};
			});
		}
		if (enableCancel) {
			builder.setNegativeButton(getCancelButtonTextId(), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		input.requestFocus();
		return builder;
	}

	protected int getCancelButtonTextId() {
		return R.string.cancel;
	}

	@Override
	protected void onDismiss() {}

	@Override
	protected void performAfterDialogShown(final AlertDialog dialog) {
		super.performAfterDialogShown(dialog);
		if (submitOnEnterKey) {
			input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// IME actions can arrive with a null event, so Done is matched by actionId and
					// Enter by key code.
					if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
						submit(dialog);
					}
					// Returning false lets the default editor-action handling run as well.
					return false;
				}
			});
		}
		// the positive button submits only after validation, instead of closing the dialog right away
		Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(dialog);
			}
		});
	}

	protected void submit(AlertDialog dialog) {
		// Without a form, any text is accepted, including empty text.
		if (validations == null || validations.isValid()) {
			// The callback runs before dismiss, while the dialog is still showing.
			callback.textEdited(getInputText());
			dialog.dismiss();
		}
	}

	protected String getInputText() {
		return input.getText().toString();
	}

	/**
	 * override this method to create another type of input field
	 * 
	 * @param context
	 *            context to create this view with
	 * @return created input field
	 */
	EditText getEditText(Context context) {
		return new EditText(context);
	}

	/**
	 * form to be used for validation
	 * 
	 * @param validations
	 *            form to be used for validations (optional) - note: it will
	 *            always be validated upon submit!
	 */
	protected void setValidations(Form validations) {
		this.validations = validations;
	}

	@Override
	boolean bringUpKeyboard() {
		return true;
	}

	/**
	 * Override this to return true.
	 * 
	 * @return true if all content of text box should be selected when the dialog
	 *         is initially opened. By default returns false
	 */
	protected boolean selectAllOnInit() {
		return false;
	}

	public interface EditorCallback {
		void textEdited(String text);
	}
}
