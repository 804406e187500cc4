/*
 * Lets the user pick a p12 certificate from external storage, enter its password and install it
 * for SLO fiscalisation. The storage search comes from the base activity, which calls
 * onFileSelected or onNoFileFound. On a selected file a password dialog opens, and its callback
 * verifies the certificate against the digits of the vendor's tax number. Only if that passes does
 * it store the certificate, save SLO as the fiscalisation type, start BackgroundEorAcquirerService
 * and finish. Any verification error shows a dialog and leaves the activity open.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;

import si.quasara.android.commons.gui.EditTextDialog;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.OrientationProvider;
import si.quasara.android.commons.storage.SelectFileFromExternalStorageActivity;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.fiscalisation.BadPasswordException;
import si.quasara.simpos.client.android.fiscalisation.CertificateManager;
import si.quasara.simpos.client.android.fiscalisation.CertificateValidationException;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationType;
import si.quasara.simpos.client.android.fiscalisation.SigningException;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;
import si.quasara.simpos.client.android.lite.R;
import si.quasara.simpos.client.android.lite.service.BackgroundEorAcquirerService;

public class SelectCertificateFileActivity extends SelectFileFromExternalStorageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation comes from OrientationProvider rather than the manifest, so this screen
        // follows the same rule as the rest of the app.
        setRequestedOrientation(OrientationProvider.getOrientation(this));
    }

    @Override
    protected String getDestinationDialogTitle() {
        // These four overrides supply the texts the base activity shows while looking for a
        // storage location.
        return getString(R.string.certificate_select);
    }

    @Override
    protected String getSdCardLocationAvailableMessage() {
        return getString(R.string.certificate_sd_available);
    }

    @Override
    protected String getUsbLocationAvailableMassage() {
        return getString(R.string.certificate_usb_available);
    }

    @Override
    protected String getCanNotFindLocationMessage() {
        return getString(R.string.certificate_no_storage_available);
    }
    
    @Override
    public void onFileSelected(final File file) {
        // The dialog starts with an empty password, and the file name is added to the prompt so
        // the user sees which certificate is being opened.
        new EditTextDialog(getString(R.string.certificate_enter_password), getString(R.string.certificate_enter_password) + " " + file.getName(), "" , new EditTextDialog.EditorCallback() {
            @Override
            public void textEdited(String password) {
                try {
                    // Only the digits of the tax number are used, e.g. "SI12345678" gives
                    // 12345678. A tax number with no digits makes parseLong throw
                    // NumberFormatException, shown as an invalid vendor tax number.
                    SigningHelper.verify(file, password, Long.parseLong(StringUtils.extractDigits(VendorProvider.getVendor(SelectCertificateFileActivity.this).getTaxNumber())));
                    // Runs only after verify returned without throwing, so a certificate that
                    // fails any check is never stored.
                    CertificateManager.getInstance(SelectCertificateFileActivity.this).update(file, password);
                    // The fiscalisation type is switched to SLO only after the certificate is
                    // stored. apply writes the preference asynchronously.
                    PreferenceManager.getDefaultSharedPreferences(SelectCertificateFileActivity.this).edit()
                            .putString("simpos_fiscalisation_type_preference_key", FiscalisationType.SLO.name())
                            .apply();

                    // Started on the application context so the service start does not depend on
                    // this activity, which finishes right after.
                    Intent intent = new Intent(SelectCertificateFileActivity.this.getApplicationContext(), BackgroundEorAcquirerService.class);
                    startService(intent);

                    // Reached only on success, so on any error the user stays here and can pick
                    // another file or retry the password.
                    SelectCertificateFileActivity.this.finish();
                } catch (IOException e) {
                    // I/O failures are not shown in a dialog and are rethrown unchecked out of the
                    // callback.
                    throw new RuntimeException(e);
                } catch (CertificateValidationException e) {
                    // Certificate, password and signing errors each show their own exception
                    // message.
                    new OkDialog(getString(R.string.error), e.getMessage()).show(SelectCertificateFileActivity.this);
                } catch (BadPasswordException e) {
                    new OkDialog(getString(R.string.error), e.getMessage()).show(SelectCertificateFileActivity.this);
                } catch (SigningException e) {
                    new OkDialog(getString(R.string.error), e.getMessage()).show(SelectCertificateFileActivity.this);
                } catch (NumberFormatException e) {
                    // Raised only by the tax number parse above, so it is reported as an invalid
                    // vendor tax number rather than a certificate problem.
                    new OkDialog(getString(R.string.error), getString(R.string.invalid_vendor_vat_id)).show(SelectCertificateFileActivity.this);
                }
            }
        }).show(this);
    }

    @Override
    public void onNoFileFound() {
        // Nothing can be selected, so pressing OK closes the activity.
        new OkDialog(getString(R.string.certificate_not_found), getString(R.string.certificate_not_found_on_storage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SelectCertificateFileActivity.this.finish();
            }
        }).show(this);
    }

    @Override
    public String getFileExtensions() {
        // Given without a dot, and only files with this extension are offered for selection.
        return "p12";
    }
}
