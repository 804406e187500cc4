package si.quasara.android.commons.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Job 71: the keyboard input method, declared in the manifest, types into the field the system binds it to. */
@RunWith(RobolectricTestRunner.class)
public class QuasaraKeyboardIMETest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final QuasaraKeyboardIME ime = Robolectric.buildService(QuasaraKeyboardIME.class).create().get();
	private final KeyboardView view = (KeyboardView) ime.onCreateInputView();

	/** The system starts input on a field and shows the keyboard. */
	private EditText focus(final int inputType) {
		final EditText field = new EditText(context);
		final EditorInfo info = new EditorInfo();
		field.setInputType(inputType);
		final InputConnection connection = field.onCreateInputConnection(info);
		ReflectionHelpers.callInstanceMethod(ime, "doStartInput", from(InputConnection.class, connection), from(EditorInfo.class, info), from(boolean.class, false));
		ime.onStartInputView(info, false);
		return field;
	}

	/** Presses the key of this label on the keyboard shown. */
	private void press(final String... labels) {
		for (final String label : labels) {
			final Keyboard.Key key = view.getKeyboard().getKeys().stream().filter(k -> label.equals(String.valueOf(k.label))).findFirst().get();
			ime.onKey(key.codes[0], key.codes);
		}
	}

	@Test
	public void keyboardsTypeIntoTheField() {
		final ServiceInfo declared = context.getPackageManager().queryIntentServices(
			new Intent("android.view.InputMethod").setPackage(context.getPackageName()), PackageManager.GET_META_DATA).get(0).serviceInfo;
		assertEquals(QuasaraKeyboardIME.class.getName(), declared.name);
		assertEquals("android.permission.BIND_INPUT_METHOD", declared.permission);

		final EditText name = focus(InputType.TYPE_CLASS_TEXT);
		press("⇧", "ž", "⇧", "a", "b", "⌫", "?123", "€", "ABC", "␣", "č");
		assertEquals("Ža€ č", name.getText().toString());

		final EditText amount = focus(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		press("1", ".", "5"); // "5" is on the numeric keyboard only
		assertEquals("1.5", amount.getText().toString());
	}

	/** Back from the symbols the letter keys show small letters, and small letters are typed. */
	@Test
	public void capsIsOffBackFromSymbols() {
		final EditText name = focus(InputType.TYPE_CLASS_TEXT);
		press("⇧", "?123", "ABC", "a");
		assertEquals("a", name.getText().toString());
	}
}
