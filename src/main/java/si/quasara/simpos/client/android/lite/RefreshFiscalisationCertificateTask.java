/*
 * Timer job that asks CertificateManager to refresh the fiscalisation certificate from the
 * certificate store, logging the start at error level.
 */
package si.quasara.simpos.client.android.lite;

import android.util.Log;

import java.util.TimerTask;

import si.quasara.simpos.client.android.fiscalisation.CertificateManager;

public class RefreshFiscalisationCertificateTask extends TimerTask{
    @Override
    public void run() {
        Log.e("RefreshFursCertificate", "Updating certificate from store ...");
        // Both callbacks are empty, so success and failure are ignored.
        CertificateManager.getInstance().updateFromCertificateStore(new CertificateManager.Callback() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess() {

            }
        });
    }
}
