/*
 * Lets the user pick a writable external storage location and exports tax data into a new dated
 * folder there. The superclass drives the storage choice and calls onStorageSelected, which
 * resolves the storage directory and passes it to export. Export creates the folder and runs a
 * WriteFileTask whose write step calls the subclass's writeData. Subclasses supply the folder name
 * prefix and the actual files, and can read dateInterval, which is set from the launching intent
 * before the superclass is created.
 */
package si.quasara.simpos.client.android.lite;

import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import si.quasara.android.commons.datetime.Date;
import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.gui.OrientationProvider;
import si.quasara.android.commons.storage.ExternalStorageFileActivity;
import si.quasara.android.commons.storage.StorageHelper;
import si.quasara.android.commons.storage.WriteFileTask;

public abstract class TaxAdministrationExportActivity extends ExternalStorageFileActivity {

	public static final String DATE_INTERVAL_PARAM_NAME = "export_date_interval";

	protected DateTimeInterval dateInterval;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(OrientationProvider.getOrientation(this));
		dateInterval = (DateTimeInterval) getIntent().getSerializableExtra(DATE_INTERVAL_PARAM_NAME);
		// With no interval in the intent, the export covers everything from Timestamp.MIN_VALUE up
		// to the moment the activity is created.
		if (dateInterval == null) {
			dateInterval = new DateTimeInterval(Timestamp.MIN_VALUE, new Timestamp());
		}
		// dateInterval is assigned before super.onCreate, so it is already set for any code the
		// superclass runs from there.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected StorageHelper.StorageMode getRequiredStorageMode() {
		return StorageHelper.StorageMode.WRITING;
	}

	@Override
	protected String getDestinationDialogTitle() {
		return getString(R.string.select_export_destination);
	}

	@Override
	protected String getSdCardLocationAvailableMessage() {
		return getString(R.string.sd_card_export_available);
	}

	@Override
	protected String getUsbLocationAvailableMassage() {
		return getString(R.string.usb_stick_export_available);
	}

	@Override
	protected String getCanNotFindLocationMessage() {
		return getString(R.string.cant_find_export_destination);
	}

	@Override
	protected void onStorageSelected(StorageHelper storageHelper) {
		// If the storage directory can't be resolved, its IOException message is shown as a long
		// toast and no export is started.
		try {
			export(storageHelper.getStorage(getRequiredStorageMode()));
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	protected void export(File destinationDirectory) {
		// The folder name is the subclass prefix followed by the current date's text with every
		// dot replaced by an underscore, so one export per day maps to one folder name.
		final File destinationFolder = new File(destinationDirectory,
				getFileNamePrefix() + new Date().toString().replaceAll("\\.", "_"));
		// The result of mkdir is ignored, so an existing folder with the same name is reused and
		// its files may be overwritten.
		destinationFolder.mkdir();

		MyTaskCallback taskCallback = new MyTaskCallback() {

			@Override
			public void onTaskCompleted() {
				showFinishDialog(TaxAdministrationExportActivity.this.getString(R.string.export),
						TaxAdministrationExportActivity.this.getString(R.string.export_done));
			}

			@Override
			public void onTaskFailed(String errorMessage) {
				showFinishDialog(TaxAdministrationExportActivity.this.getString(R.string.error), errorMessage);
			}

		};

		// The task shows a progress dialog with the strings below, then reports through
		// taskCallback, which opens the finish dialog with either the done text or the error
		// message.
		new WriteFileTask(this, taskCallback) {

			@Override
			protected String getDialogMessage() {
				return TaxAdministrationExportActivity.this.getString(R.string.export_in_progress_message);
			}

			@Override
			protected String getDialogTitle() {
				return TaxAdministrationExportActivity.this.getString(R.string.export_in_progress_title);
			}

			@Override
			protected void write() throws IOException {
				writeData(destinationFolder);
			}

		}.execute();
	}

	protected abstract String getFileNamePrefix();

	/**
	 * Implementations create their files inside destinationFolder; the folder already exists when
	 * this is called.
	 */
	protected abstract void writeData(File destinationFolder) throws FileNotFoundException, UnsupportedEncodingException;

}
