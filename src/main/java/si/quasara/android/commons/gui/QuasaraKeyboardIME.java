/*
 * An input method that inflates its own keyboard view and three key layouts. For each field it
 * shows the numeric layout for number fields and the letter layout otherwise. onKey deletes, sends
 * Enter, toggles a caps flag kept in step with the letter layout's shift state, switches between
 * letters and symbols, or commits the key code as a character. onCreateInputView must run before
 * onStartInputView, which uses the view and layouts it creates.
 */
package si.quasara.android.commons.gui;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import si.quasara.android.commons.R;

public class QuasaraKeyboardIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

	private KeyboardView keyboardView;
	private Keyboard quertzKeyboard;
	private Keyboard numericKeyboard;
	private Keyboard symbolsKeyboard;
	private boolean caps = false;

	@Override
	public View onCreateInputView() {
		keyboardView = (KeyboardView) getLayoutInflater().inflate(R.layout.keyboard, null);
		quertzKeyboard = new Keyboard(this, R.xml.quertz_keyboard);
		numericKeyboard = new Keyboard(this, R.xml.numeric_keyboard);
		symbolsKeyboard = new Keyboard(this, R.xml.symbols);
		return keyboardView;
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		keyboardView.setKeyboard(getKeyboard(info));
		keyboardView.setOnKeyboardActionListener(this);
	}

	private Keyboard getKeyboard(EditorInfo info) {
		// Masking keeps only the class bits, so variations and flags such as password or signed do
		// not change the choice.
		final int inputType = info.inputType & EditorInfo.TYPE_MASK_CLASS;
		if (inputType == EditorInfo.TYPE_CLASS_NUMBER) {
			return numericKeyboard;
		} else {
			return quertzKeyboard;
		}
	}

	@Override
	public void onUpdateExtractingVisibility(EditorInfo ei) {
		// never show the extract view
		setExtractViewShown(false);
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		InputConnection ic = getCurrentInputConnection();
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE:
			// Removes one character before the cursor and none after it.
			ic.deleteSurroundingText(1, 0);
			break;
		case Keyboard.KEYCODE_DONE:
			// Only a key-down Enter event is sent.
			ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			break;
		case Keyboard.KEYCODE_SHIFT:
			caps = !caps;
			quertzKeyboard.setShifted(caps);
			keyboardView.invalidateAllKeys();
			break;
		case Keyboard.KEYCODE_MODE_CHANGE:
			// From letters this goes to symbols. From symbols or the numeric layout it returns to
			// letters with caps reset, so letters never come back shifted.
			if (keyboardView.getKeyboard().equals(quertzKeyboard)) {
				keyboardView.setKeyboard(symbolsKeyboard);
			} else {
				caps = false;
				quertzKeyboard.setShifted(false);
				keyboardView.setKeyboard(quertzKeyboard);
			}
			break;
		default:
			// Any other code is committed as that character, upper-cased for letters while caps is
			// on; for example, code 97 with caps gives "A".
			char code = (char) primaryCode;
			if (Character.isLetter(code) && caps) {
				code = Character.toUpperCase(code);
			}
			// A cursor position of 1 leaves the cursor after the inserted text.
			ic.commitText(String.valueOf(code), 1);
		}
	}

	/**
	 * The remaining listener callbacks do nothing.
	 */
	@Override
	public void onPress(int primaryCode) {}

	@Override
	public void onRelease(int primaryCode) {}

	@Override
	public void onText(CharSequence text) {}

	@Override
	public void swipeDown() {}

	@Override
	public void swipeLeft() {}

	@Override
	public void swipeRight() {}

	@Override
	public void swipeUp() {}
}
