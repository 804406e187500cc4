/*
 * Builds the About screen: it shows the app version and build date, shows a brand-specific legal
 * notice line, and wires menu buttons that open the service, business premises registration and
 * licence refresh screens, print the internal act, or run a duplicate-payment cleanup. After the
 * buttons are wired, handleFieldsVisibility hides them according to the brand, vendor registration
 * and the logged-in user's rights. It has to run last, because it reads the button fields assigned
 * earlier in onCreateView.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.task.TaskCallback;
import si.quasara.simpos.client.android.ApplicationHelper;
import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.core.activity.print.PrintInternalActAction;
import si.quasara.simpos.client.android.lite.R;

public class AboutFragment extends Fragment {

	private Button serviceMenuButton;
	private Button registerOrgUnitMenuButton;
	private Button printInternalActMenuButton;
	private Button deleteDuplicatedPaymentsMenuButton;
	private Button refreshLicenceMenuButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.about, container, false);
		final Activity activity = getActivity();

		// The version comes from the package info for this app; the date text is formatted as
		// day.month.year.
		try {
			PackageInfo info = activity.getApplication().getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0);
			((TextView) view.findViewById(R.id.app_version_text)).setText(getString(R.string.about_app_version,
					info.versionName));

			((TextView) view.findViewById(R.id.app_build_date_text)).setText(getString(R.string.about_app_build_date,
					new SimpleDateFormat("dd.MM.yyyy").format(getBuildDate())));
		} catch (PackageManager.NameNotFoundException | IOException e) {

		}

		// Only the Simpos brand shows the notice line; for other brands the view is removed from
		// the layout.
		if (Branding.getBrand().isSimpos()) {
			((TextView) view.findViewById(R.id.new_zdavp2f_enabled_text))
					.setText("Zakonska sprememba 1. 7. 2018: da");
		} else {
			view.findViewById(R.id.new_zdavp2f_enabled_text).setVisibility(View.GONE);
		}

		serviceMenuButton = (Button) view.findViewById(R.id.service_menu_button);
		serviceMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ServiceActivity.class);
				AboutFragment.this.startActivity(intent);
			}

		});

		registerOrgUnitMenuButton = (Button) view.findViewById(R.id.register_org_unit_menu_button);
		registerOrgUnitMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, RegisterBusinessPremisesActivity.class);
				AboutFragment.this.startActivity(intent);
			}

		});

		printInternalActMenuButton = (Button) view.findViewById(R.id.print_internal_act_button);
		printInternalActMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Printing is delegated to PrintInternalActAction with the hosting activity as its
				// context.
				PrintInternalActAction printInternalActAction = new PrintInternalActAction(activity);
				printInternalActAction.execute();
			}

		});

		deleteDuplicatedPaymentsMenuButton = (Button) view.findViewById(R.id.delete_duplicated_payments_menu_button);
		deleteDuplicatedPaymentsMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both results are reported in an OkDialog on the hosting activity.
				new DeleteDuplicatedCashPaymentsTask(getActivity(), new TaskCallback() {

					@Override
					public void onTaskCompleted() {
						new OkDialog("Info", "Payments deleted.").show(activity);
					}

					@Override
					public void onTaskFailed(String errorMessage) {
						new OkDialog("Error", errorMessage).show(activity);
					}

				}).execute();
			}

		});
		// This button is always hidden at this point, whatever the brand or user.
		deleteDuplicatedPaymentsMenuButton.setVisibility(View.GONE);

		refreshLicenceMenuButton = (Button) view.findViewById(R.id.refresh_licence_menu_button);
		refreshLicenceMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, RefreshLicenceActivity.class);
				AboutFragment.this.startActivity(intent);
			}

		});

		handleFieldsVisibility();

		return view;
	}

	/**
	 * Hiding rules: non-Simpos brands lose business premises registration and the duplicate
	 * cleanup. Printing the internal act needs both a Simpos brand and a vendor registered to
	 * FURS. Registration and licence refresh also need a logged-in user who may modify POS
	 * settings.
	 */
	private void handleFieldsVisibility() {
		if (!ApplicationHelper.getBrand().isSimpos()) {
			registerOrgUnitMenuButton.setVisibility(View.GONE);
			deleteDuplicatedPaymentsMenuButton.setVisibility(View.GONE);
		}

		printInternalActMenuButton.setVisibility(
				VendorProvider.getVendor(getActivity()).isRegisteredToFurs() && ApplicationHelper.getBrand().isSimpos() ? View.VISIBLE : View.GONE);

		LoginManager loginManager = LoginManager.getInstance(getActivity());
		// The second check is evaluated only when a user is logged in, so getLoggedInParty is
		// never reached without a login.
		if (!loginManager.isUserLoggedIn() || !loginManager.getLoggedInParty().getPosUserData().isCanModifyPosSettings()) {
			registerOrgUnitMenuButton.setVisibility(View.GONE);
			refreshLicenceMenuButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns a fixed millisecond timestamp and reads nothing, so the declared IOException is
	 * never thrown here.
	 */
	private Date getBuildDate() throws IOException {
		return new Date(1640536959597L);
	}

}
