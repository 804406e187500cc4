package si.quasara.simpos.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
 * tap ID|TEXT, type ID TEXT, check ID, menu ID|TITLE, dialog ITEM|BUTTON, back, wait [SECONDS];
 * type - TEXT types into the open dialog's field; usb FILE plugs in a USB stick holding the file, usb pulls it out;
 * furs off|on stops or starts the FURS stand-in, and furs registered puts the vendor's premise as
 * registered at FURS earlier (the state behind the licence check of that registration).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** One started activity with the request code its caller gave (-1 for none). */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final int requestCode;

		Screen(final ActivityController<? extends Activity> controller, final int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	private final List<Screen> stack = new ArrayList<>();
	private File stick;

	public static void main(final String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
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
		FursServer.start();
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
		}
	}

	/** Opens MainActivity as the launcher does. */
	public void launch() {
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
			case "type": ((EditText) (words[1].equals("-") ? edit(root()) : find(words[1]))).setText(words.length > 2 ? words[2] : ""); break;
			case "check": ((CompoundButton) find(arg)).toggle(); break;
			case "menu": menu(arg); break;
			case "dialog": dialog(arg); break;
			case "back": top().onBackPressed(); break;
			case "wait": wait(arg.isEmpty() ? 0 : Integer.parseInt(arg)); break;
			case "usb": usb(arg); break;
			case "furs": furs(arg); break;
			default: throw new IllegalArgumentException("unknown step: " + line);
		}
		settle();
	}

	/** Lets SECONDS go by, the app's main thread and background work running meanwhile. */
	private static void wait(final int seconds) {
		for (int i = 0; i < seconds * 10; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(100);
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** A USB stick: a folder in /mnt, a mount point the app scans, marked removable for this run; the file is copied onto it. No file: the stick is pulled out. */
	private void usb(final String file) {
		try {
			if (file.isEmpty()) {
				for (final File each : stick.listFiles()) {
					Files.delete(each.toPath());
				}
				Files.delete(stick.toPath());
				stick = null;
				return;
			}
			if (stick == null) {
				stick = Files.createTempDirectory(Paths.get("/mnt"), "simpos-usb").toFile();
				stick.deleteOnExit();
				ShadowEnvironment.setExternalStorageRemovable(stick, true);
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
				vendor.setRegisteredToFurs(true);
				new VendorEntityManager(app).save(vendor);
				FursServer.PREMISES.add(StringUtils.extractDigits(vendor.getTaxNumber()) + "/" + new FiscalisationIdsProvider(app).getOrgUnitId());
			}
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static EditText edit(final View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			final EditText found = edit(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void open(final Intent intent, final int requestCode) {
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).controller.pause().stop();
		}
		try {
			@SuppressWarnings("unchecked")
			final Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
		} catch (final ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper and the background work (AsyncTasks) until the app is idle, following started activities, services and finishes. */
	public void settle() {
		for (int quiet = 0; quiet < 10 && !stack.isEmpty(); ) {
			ShadowLooper.idleMainLooper();
			final Activity top = top();
			final IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
			final Intent service = started != null ? null : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (started != null && started.intent.getComponent() != null) {
				open(started.intent, started.requestCode);
			} else if (service != null && service.getComponent() != null) {
				startService(service);
			} else if (top.isFinishing()) {
				finishTop();
			} else if (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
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

	private void finishTop() {
		final Screen done = stack.remove(stack.size() - 1);
		final int resultCode = shadowOf(done.controller.get()).getResultCode();
		final Intent data = shadowOf(done.controller.get()).getResultIntent();
		done.controller.pause().stop().destroy();
		if (!stack.isEmpty()) {
			final ActivityController<? extends Activity> back = stack.get(stack.size() - 1).controller;
			if (done.requestCode >= 0) {
				shadowOf(back.get()).callOnActivityResult(done.requestCode, resultCode, data);
			}
			back.restart().resume();
		}
	}

	private void startService(final Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			final Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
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

	/** A view by its id name or its text, in the open dialog or else on the screen. */
	public View find(final String key) {
		final Application app = RuntimeEnvironment.getApplication();
		final int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
		final View byId = id == 0 ? null : root().findViewById(id);
		if (byId != null) {
			return byId;
		}
		final View byText = findText(root(), key);
		if (byText == null) {
			throw new IllegalArgumentException("no view " + key);
		}
		return byText;
	}

	private static View findText(final View view, final String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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
		for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
			if (child.getParent() instanceof AdapterView) {
				final AdapterView<?> list = (AdapterView<?>) child.getParent();
				final int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				return;
			}
			if (child.isClickable()) {
				child.performClick();
				return;
			}
		}
		view.performClick();
	}

	private void menu(final String key) {
		final Application app = RuntimeEnvironment.getApplication();
		final int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
		final Menu menu = shadowOf(top()).getOptionsMenu();
		for (int i = 0; menu != null && i < menu.size(); i++) {
			final MenuItem item = menu.getItem(i);
			if (item.getItemId() == id || key.equals(String.valueOf(item.getTitle()))) {
				top().onOptionsItemSelected(item);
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
		return dialog.getListView() != null && dialog.getListView().getAdapter() != null ? shadowOf(dialog).getItems() : null;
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
		final Menu menu = shadowOf(top).getOptionsMenu();
		for (int i = 0; menu != null && i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				System.out.println("  (menu) " + menu.getItem(i).getTitle() + " [" + name(menu.getItem(i).getItemId()) + "]");
			}
		}
		final Dialog dialog = dialog();
		if (dialog != null) {
			System.out.println("  -- dialog");
			final CharSequence[] items = dialog instanceof AlertDialog ? items((AlertDialog) dialog) : null;
			for (int i = 0; items != null && i < items.length; i++) {
				System.out.println("     (item) " + items[i]);
			}
			printView(dialog.getWindow().getDecorView(), "     ");
		}
	}

	private static String name(final int id) {
		try {
			return id > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) : "";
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
