/*
 * Uploads only the certificate to Dropbox, taking its data from CertificateManager and naming the
 * file after the vendor.
 */
package si.quasara.simpos.client.android.lite.activity.backup;

import android.os.Bundle;

import java.util.Collections;
import java.util.Set;

import si.quasara.android.commons.fiscalisation.CertData;
import si.quasara.android.commons.gui.OrientationProvider;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.fiscalisation.CertificateManager;
import si.quasara.simpos.client.android.lite.dropbox.DropboxPutFilesActivity;
import si.quasara.simpos.client.android.lite.dropbox.DropboxUploadFile;

public class DropboxBackupCertificateActivity extends DropboxPutFilesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(OrientationProvider.getOrientation(this));
    }

    @Override
    public Set<DropboxUploadFile> getFiles() {
        CertData certData = CertificateManager.getInstance(this).getCertData();
        // The single upload reads the certificate stream with its decoded length; spaces in the
        // vendor name become underscores, so a vendor named My Shop gives
        // /backups/My_Shop_cert.p12, and the name carries no timestamp.
        return Collections.singleton(new DropboxUploadFile(certData.getCert(), certData.getDecodedCertLength(),
                "/backups/"+ VendorProvider.getVendor(this).getName().replace(" ", "_") + "_cert.p12"));
    }
}
