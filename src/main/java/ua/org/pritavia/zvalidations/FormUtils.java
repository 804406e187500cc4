/*
 * Static helpers that show or hide the soft keyboard for a given text view. Each one does nothing
 * when the input method service cannot be obtained.
 */
package ua.org.pritavia.zvalidations;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class FormUtils {
	public static void showKeyboard(Context context, TextView et) {
		InputMethodManager imm= (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(et, 0);
		}
	}

	public static void hideKeyboard(Context context, TextView et) {
		InputMethodManager imm= (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Hiding works through the view's window token rather than the view itself.
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
}
