package si.quasara.simpos.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Parcel;
import android.view.KeyEvent;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.charset.Charset;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import androidx.work.impl.WorkManagerImpl;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import si.quasara.android.commons.printer.ethernet.EscPosPrinterStandIn;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.fiscalisation.slo.FursServer;
import si.quasara.simpos.lite.activity.MainActivity;

/**
 * The app's start on its host, Robolectric: builds the application from the manifest, opens
 * MainActivity and every activity and service that the app starts, and prints the screen after each
 * step. Steps come from a file (-Dsteps=FILE) or standard input, one a line:
 * tap ID|TEXT|ID TEXT (ID in the list row showing TEXT), type ID|- TEXT (- for the first edit field, e.g. of a dialog), check ID, select ID ITEM,
 * menu ID|TITLE, dialog ITEM|BUTTON, back, wait [SECONDS] (Android's clock moves on that far); usb FILE plugs in a USB stick holding the file, usb pulls it out;
 * furs off|on stops or starts the FURS stand-in, and furs registered puts the vendor's premise as
 * registered at FURS earlier (the state behind the licence check of that registration).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "androidx.work") // WorkManager's time is the Android clock that wait moves on
public class Start {

	/** One started activity with the request code its caller gave (-1 for none). */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final int requestCode;
		boolean stopped;

		Screen(final ActivityController<? extends Activity> controller, final int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	private final List<Screen> stack = new ArrayList<>();
	private int printedCount;
	private int toasts;
	private final Set<ComponentName> services = new HashSet<>();
	private PermissionsRequest answered;
	private File storage;
	private File stick;
	/** The start that runs the app now, which starts its services. */
	private static Start current;

	public static void main(final String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.setProperty("robolectric.bindRealServices", "true"); // bindService creates a service that is not running, as the system does
		if (args.length > 0 && !args[0].equals("-")) {
			System.setProperty("steps", args[0]);
		}
		final JUnitCore junit = new JUnitCore();
		junit.addListener(new TextListener(System.out));
		System.exit(junit.run(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		final String file = System.getProperty("steps");
		final BufferedReader in = new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file));
		storage = removableStorage();
		System.out.println("(removable storage) " + storage);
		final EscPosPrinterStandIn printer = EscPosPrinterStandIn.start();
		registration.RegistrationServer.start();
		updates.UpdateServer.start();
		reporting.ReportingServer.start();
		jira.JiraServer.start();
		FursServer.start();
		directorder.DirectOrderServer.start();
		validatedNetwork();
		launch();
		print();
		for (String line; (line = in.readLine()) != null; ) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				step(line.trim());
			} catch (final RuntimeException e) {
				System.out.println("! " + e);
			}
			print();
			printed(printer);
		}
	}

	/** Shows the prints that reached the ESC/POS printer stand-in (PRINTER_IP 127.0.0.1) since the last step. */
	private void printed(final EscPosPrinterStandIn printer) {
		final List<byte[]> prints = printer.prints();
		for (; printedCount < prints.size(); printedCount++) {
			System.out.println("  -- printer\n" + new String(prints.get(printedCount), Charset.forName("windows-1250")).replaceAll("[\\x00-\\x09\\x0b-\\x1f]", ""));
		}
	}

	/**
	 * A removable volume (USB stick) for the app's exports and backups: a new folder in /mnt, one of the mount points
	 * the app scans, marked removable for this run.
	 */
	public static File removableStorage() throws IOException {
		final File folder = Files.createTempDirectory(Paths.get("/mnt"), "simpos-run").toFile();
		folder.deleteOnExit();
		ShadowEnvironment.setExternalStorageRemovable(folder, true);
		return folder;
	}

	/** The host's network as a device online reports it: the active network connected and validated (WorkManager's NetworkType.CONNECTED). */
	private static void validatedNetwork() {
		final ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		final NetworkCapabilities capabilities = network.getNetworkCapabilities(network.getActiveNetwork());
		shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
		shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), capabilities);
	}

	/**
	 * Binding as the system binds: a service the app started before it binds (startService, then bindService, as
	 * PrintAction does) is created and started (onStartCommand) before it is bound. Registered in robolectric.properties.
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
	public static class StartedBeforeBound extends ShadowContextImpl {
		@Implementation
		@Override
		protected boolean bindService(final Intent service, final ServiceConnection connection, final int flags) {
			for (Intent started; current != null && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
				current.startService(started);
			}
			return super.bindService(service, connection, flags);
		}
	}

	/** Opens MainActivity as the launcher does. */
	public void launch() {
		current = this;
		open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), -1);
		settle();
	}

	public Activity top() {
		return stack.get(stack.size() - 1).controller.get();
	}

	/** Carries out one step of the user. */
	public void step(final String line) {
		final String[] words = line.split(" ", 3);
		final String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
		switch (words[0]) {
			case "tap": click(find(arg)); break;
			case "type": ((EditText) (words[1].equals("-") ? firstEdit(root()) : find(words[1]))).setText(words.length > 2 ? words[2] : ""); break;
			case "check": ((CompoundButton) tappable(find(arg))).toggle(); break;
			case "select": select(words[1], words.length > 2 ? words[2] : ""); break;
			case "menu": menu(arg); break;
			case "dialog": dialog(arg); break;
			case "back": back(); break;
			case "wait": wait(arg.isEmpty() ? 0 : Integer.parseInt(arg)); break;
			case "usb": usb(arg); break;
			case "furs": furs(arg); break;
			default: throw new IllegalArgumentException("unknown step: " + line);
		}
		settle();
	}

	/** The back key: to an open dialog, else as key events to the screen (onKeyDown, then onBackPressed). */
	private void back() {
		if (dialog() != null) {
			dialog().onBackPressed();
			return;
		}
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Moves Android's clock on by SECONDS: what the app scheduled on it for them (handlers, WorkManager's work) falls due. */
	private static void wait(final int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/**
	 * A USB stick: a folder in /mnt, a mount point the app scans, marked removable for this run; the file is copied onto it.
	 * While it is plugged in, the run's removable storage is not removable, so the app finds the stick alone. No file: the stick is pulled out.
	 */
	private void usb(final String file) {
		try {
			if (file.isEmpty()) {
				try (Stream<Path> files = Files.walk(stick.toPath())) { // with what the app wrote on it
					files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
				stick = null;
				if (storage != null) {
					ShadowEnvironment.setExternalStorageRemovable(storage, true);
				}
				return;
			}
			if (stick == null) {
				stick = Files.createTempDirectory(Paths.get("/mnt"), "simpos-usb").toFile();
				stick.deleteOnExit();
				ShadowEnvironment.setExternalStorageRemovable(stick, true);
				if (storage != null) {
					ShadowEnvironment.setExternalStorageRemovable(storage, false);
				}
			}
			final File copy = new File(stick, new File(file).getName());
			Files.copy(Paths.get(file), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			copy.deleteOnExit();
			System.out.println("(USB stick " + stick + ") " + copy.getName());
		} catch (final IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void furs(final String what) {
		try {
			if (what.equals("on")) {
				FursServer.start();
			} else if (what.equals("off")) {
				FursServer.stop();
			} else if (what.equals("registered")) {
				final Application app = RuntimeEnvironment.getApplication();
				final Vendor vendor = VendorProvider.getVendor(app);
				final boolean registered = vendor.isRegisteredToFurs();
				vendor.setRegisteredToFurs(true);
				try {
					new VendorEntityManager(app).save(vendor);
				} catch (final RuntimeException e) {
					vendor.setRegisteredToFurs(registered); // the vendor the app holds stays as it was
					throw e;
				}
				FursServer.PREMISES.add(StringUtils.extractDigits(vendor.getTaxNumber()) + "/" + new FiscalisationIdsProvider(app).getOrgUnitId());
			}
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void open(final Intent intent, final int requestCode) {
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).controller.pause().stop();
			stack.get(stack.size() - 1).stopped = true;
		}
		try {
			@SuppressWarnings("unchecked")
			final Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			stack.add(new Screen(Robolectric.buildActivity(type, copy(intent)).setup(), requestCode));
		} catch (final ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper and the background work (AsyncTasks, WorkManager's work) until the app is idle, following started activities, services and finishes. */
	public void settle() {
		for (int quiet = 0; quiet < 10 && !stack.isEmpty(); ) {
			ShadowLooper.idleMainLooper();
			final Activity top = top();
			final PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
			if (asked != null && asked != answered) {
				allow(top, asked);
				quiet = 0;
				continue;
			}
			final IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
			final Intent service = started != null ? null : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (started != null && started.intent.getComponent() != null) {
				open(started.intent, started.requestCode);
			} else if (service != null && service.getComponent() != null) {
				startService(service);
			} else if (top.isFinishing()) {
				finishTop();
			} else if (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
					|| ((ThreadPoolExecutor) WorkManagerImpl.getInstance(top).getConfiguration().getExecutor()).getActiveCount() > 0) {
				sleep();
				continue;
			} else {
				quiet++;
				sleep();
				continue;
			}
			quiet = 0;
		}
	}

	/** Answers a runtime permission request as a user who allows it. */
	private void allow(final Activity activity, final PermissionsRequest asked) {
		answered = asked;
		System.out.println("(allowed) " + String.join(", ", asked.requestedPermissions));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
	}

	private void finishTop() {
		final Screen done = stack.remove(stack.size() - 1);
		if (dialog() != null) {
			dialog().dismiss(); // a dialog still open goes with its window
		}
		final int resultCode = shadowOf(done.controller.get()).getResultCode();
		final Intent data = copy(shadowOf(done.controller.get()).getResultIntent());
		(done.stopped ? done.controller : done.controller.pause().stop()).destroy();
		if (!stack.isEmpty()) {
			final Screen back = stack.get(stack.size() - 1);
			if (done.requestCode >= 0) {
				shadowOf(back.controller.get()).callOnActivityResult(done.requestCode, resultCode, data);
			}
			if (!back.controller.get().isFinishing()) { // as on Android, a caller that finishes on the result is not started again
				back.controller.restart().resume();
				back.stopped = false;
			}
		}
	}

	/** The intent as the system hands it on: through a parcel, so extras arrive as copies. */
	private static Intent copy(final Intent intent) {
		if (intent == null) {
			return null;
		}
		final Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Creates and starts a service once; Robolectric lists a bindService intent as started too. Binding reaches the running one,
	 * or (robolectric.bindRealServices, set by main) creates one that is not running, as the system does.
	 */
	private void startService(final Intent intent) {
		if (!services.add(intent.getComponent())) {
			return;
		}
		try {
			@SuppressWarnings("unchecked")
			final Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			final Service started = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent().setComponent(intent.getComponent()), intent.getComponent(), started.onBind(intent));
		} catch (final ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(30);
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private Dialog dialog() {
		final Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View root() {
		final Dialog dialog = dialog();
		return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	/** A view by its id name or its text, or (ID TEXT) by its id name in the list row showing the text, in the open dialog or else on the screen. */
	public View find(final String key) {
		final Application app = RuntimeEnvironment.getApplication();
		final int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
		final View byId = id == 0 ? null : root().findViewById(id);
		if (byId != null) {
			return byId;
		}
		final View byText = findText(root(), key);
		final int inRow = key.contains(" ") ? app.getResources().getIdentifier(key.substring(0, key.indexOf(' ')), "id", app.getPackageName()) : 0;
		if (byText == null && inRow != 0) { // ID TEXT
			for (View row = find(key.substring(key.indexOf(' ') + 1)); row.getParent() instanceof View; row = (View) row.getParent()) {
				if (row.getParent() instanceof AdapterView && row.findViewById(inRow) != null) {
					return row.findViewById(inRow);
				}
			}
		}
		if (byText == null) {
			throw new IllegalArgumentException("no view " + key);
		}
		return byText;
	}

	/** The first edit field, for fields without an id (step "type - TEXT"). */
	private static View firstEdit(final View view) {
		if (view instanceof EditText || !(view instanceof ViewGroup)) {
			return view instanceof EditText ? view : null;
		}
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			final View found = firstEdit(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View findText(final View view, final String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
				|| ((TextView) view).getText().toString().startsWith(text + "\n"))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				final View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void click(final View view) {
		for (View child = tappable(view); child.getParent() instanceof View; child = (View) child.getParent()) {
			if (child.getParent() instanceof AdapterView) {
				final AdapterView<?> list = (AdapterView<?>) child.getParent();
				final int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				return;
			}
			if (child.isClickable()) {
				tappable(child).performClick();
				return;
			}
		}
		view.performClick();
	}

	/** As on a device, a view that is not shown or is disabled takes no tap. */
	private static View tappable(final View view) {
		if (!view.isShown() || !view.isEnabled()) {
			throw new IllegalStateException((view.isShown() ? "disabled" : "not shown") + ", takes no tap: "
				+ (view instanceof TextView ? ((TextView) view).getText() : name(view.getId())));
		}
		return view;
	}

	/** Chooses a spinner's item, or a list's or grid's row, by the text it shows or by its place (0, 1, ...). */
	private void select(final String key, final String item) {
		final AdapterView<?> view = (AdapterView<?>) find(key);
		for (int i = 0; i < view.getCount(); i++) {
			final View row = view.getAdapter().getView(i, null, view);
			if (item.equals(String.valueOf(i)) || row instanceof TextView && item.equals(((TextView) row).getText().toString())) {
				if (view instanceof AbsSpinner) {
					view.setSelection(i);
				} else {
					view.performItemClick(view.getChildAt(i), i, view.getItemIdAtPosition(i));
				}
				return;
			}
		}
		throw new IllegalArgumentException("no item " + item + " in " + key);
	}

	/** The options menu the window holds (action bar and overflow) as the activity made and prepared it. */
	private Menu options() {
		final Object panel = ReflectionHelpers.callInstanceMethod(top().getWindow(), "getPanelState",
			ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
		final Menu menu = panel == null ? null : ReflectionHelpers.getField(panel, "menu");
		return menu != null ? menu : shadowOf(top()).getOptionsMenu();
	}

	private void menu(final String key) {
		final Application app = RuntimeEnvironment.getApplication();
		final int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
		final Menu menu = options();
		for (int i = 0; menu != null && i < menu.size(); i++) {
			final MenuItem item = menu.getItem(i);
			if ((item.getItemId() == id || key.equals(String.valueOf(item.getTitle()))) && item.isVisible() && item.isEnabled()) {
				top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				return;
			}
		}
		shadowOf(top()).clickMenuItem(id);
	}

	private void dialog(final String key) {
		final Dialog dialog = dialog();
		if (dialog instanceof AlertDialog) {
			final CharSequence[] items = items((AlertDialog) dialog);
			for (int i = 0; items != null && i < items.length; i++) {
				if (key.equals(String.valueOf(items[i]))) {
					shadowOf((AlertDialog) dialog).clickOnItem(i);
					return;
				}
			}
		}
		click(find(key));
	}

	private static CharSequence[] items(final AlertDialog dialog) {
		final ListAdapter adapter = dialog.getListView() != null ? dialog.getListView().getAdapter() : null;
		final CharSequence[] items = adapter != null ? new CharSequence[adapter.getCount()] : null;
		for (int i = 0; items != null && i < items.length; i++) {
			items[i] = String.valueOf(adapter.getItem(i));
		}
		return items;
	}

	/** Prints what a user sees: the screen's texts, fields, buttons, lists and menu, and an open dialog. */
	public void print() {
		if (stack.isEmpty()) {
			System.out.println("== (the app has closed)");
			return;
		}
		final Activity top = top();
		System.out.println("== " + top.getClass().getName() + (top.getTitle() != null ? " \"" + top.getTitle() + "\"" : ""));
		printView(top.getWindow().getDecorView(), "  ");
		final Menu menu = options();
		for (int i = 0; menu != null && i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				System.out.println("  (menu) " + menu.getItem(i).getTitle() + " [" + name(menu.getItem(i).getItemId()) + "]");
			}
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
		}
		final Dialog dialog = dialog();
		if (dialog != null) {
			System.out.println("  -- dialog");
			final CharSequence[] items = dialog instanceof AlertDialog ? items((AlertDialog) dialog) : null;
			for (int i = 0; items != null && i < items.length; i++) {
				final ListView list = ((AlertDialog) dialog).getListView();
				System.out.println("     (item) " + (list.getChoiceMode() == ListView.CHOICE_MODE_NONE ? "" : list.isItemChecked(i) ? "[x] " : "[ ] ") + items[i]);
			}
			printView(dialog.getWindow().getDecorView(), "     ");
		}
	}

	private static String name(final int id) {
		try {
			return id >>> 24 != 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) : id > 0 ? String.valueOf(id) : "";
		} catch (final RuntimeException e) {
			return String.valueOf(id);
		}
	}

	private static void printView(final View view, final String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		final String id = view.getId() > 0 ? " [" + name(view.getId()) + "]" : "";
		if (view instanceof EditText) {
			final EditText edit = (EditText) view;
			System.out.println(indent + "(edit" + id + ") \"" + edit.getText() + "\"" + (edit.getHint() != null ? " hint: " + edit.getHint() : "")
				+ (edit.getError() != null ? " error: " + edit.getError() : ""));
		} else if (view instanceof CheckBox) {
			System.out.println(indent + (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) view).getText() + id);
		} else if (view instanceof TextView) {
			final CharSequence text = ((TextView) view).getText();
			if (text.length() > 0 || !id.isEmpty()) {
				System.out.println(indent + (view.isClickable() ? "(button" + id + ") " : "") + text + (view.isClickable() ? "" : id));
			}
		} else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
			System.out.println(indent + "(web" + id + ")\n" + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", ""));
		} else if (view instanceof AdapterView) {
			System.out.println(indent + "(list" + id + ") " + ((AdapterView<?>) view).getCount() + " rows");
		}
		if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printView(group.getChildAt(i), view instanceof AdapterView ? indent + "  - " : indent);
			}
		}
	}
}
