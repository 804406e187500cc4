package si.quasara.android.commons.io.gpio;

import android.util.Log;

import java.io.IOException;

import si.quasara.android.commons.customerdisplay.Chd6800CustomerDisplayController;

/**
 * The customer display of the GPIO device, driven over its serial port. A display that fails is
 * only logged.
 */
public class CustomerDisplayController {

	private static final String TAG = "CustomerDisplay";

	private static CustomerDisplayController instance;

	private Chd6800CustomerDisplayController display;

	private CustomerDisplayController() {
	}

	public static synchronized CustomerDisplayController getInstance() {
		if (instance == null) {
			instance = new CustomerDisplayController();
		}
		return instance;
	}

	public synchronized void open() {
		close();
		display = new Chd6800CustomerDisplayController();
		try {
			display.connect();
		} catch (IOException e) {
			Log.w(TAG, "Customer display can't be opened", e);
			display.close();
			display = null;
		}
	}

	/**
	 * Clears the display and shows the text; when the display is not open the text is only logged.
	 */
	public synchronized void show(String text) {
		if (display == null) {
			Log.i(TAG, text);
			return;
		}
		try {
			display.clear();
			display.showInFirstColumn(text);
		} catch (IOException e) {
			Log.w(TAG, "Customer display failed", e);
		}
	}

	public synchronized void close() {
		if (display != null) {
			display.close();
			display = null;
		}
	}
}
