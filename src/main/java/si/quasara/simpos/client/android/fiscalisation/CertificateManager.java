/*
 * Keeps the vendor's signing certificate and its password, stored Base64-encoded as CertData on
 * the persisted Vendor, and refreshes them from a remote certificate service. A lazily created
 * singleton caches the vendor, a VendorEntityManager and a trust-store provider, and
 * getInstance(Context) must run before the no-argument getInstance. Certificates arrive as a
 * CertPack from a blocking ClaimCertificateRequest or a UI ClaimCertificateTask, or as a file with
 * its password. Each update path saves the vendor and calls SigningHelper.invalidate. Outcomes are
 * reported through the nested Callback.
 */
package si.quasara.simpos.client.android.fiscalisation;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;

import si.quasara.android.commons.HttpResponseWrapper;
import si.quasara.android.commons.TrustStoreProviderImpl;
import si.quasara.android.commons.fiscalisation.CertData;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.android.commons.task.ResultTaskCallback;
import si.quasara.android.commons.utils.FileUtils;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;
import si.quasara.simpos.client.android.fiscalisation.slo.camanager.CertPack;
import si.quasara.simpos.client.android.fiscalisation.slo.camanager.ClaimCertificateRequest;
import si.quasara.simpos.client.android.fiscalisation.slo.camanager.ClaimCertificateTask;

@SuppressWarnings("unused")
public class CertificateManager {

    /**
     * The vendor is loaded at creation, so invalidate() is needed before a changed vendor is seen;
     * a stored certificate goes onto the vendor as last saved.
     */
    private static CertificateManager instance;

    private Vendor vendor;
    private VendorEntityManager vendorEntityManager;
    private TrustStoreProviderImpl trustStoreProvider;

    private CertificateManager(Context context) {
        init(context);
    }

    /**
     * Throws AssertionError instead of creating the instance, because no Context is available
     * here.
     */
    public static CertificateManager getInstance() {
        CertificateManager instance = CertificateManager.instance;
        if (instance == null) {
            throw new AssertionError("Call getInstance(Context context) first");
        }
        return instance;
    }

    /**
     * The context is used only on first creation; later calls return the cached instance whatever
     * context they pass.
     */
    public static CertificateManager getInstance(Context context) {
        if (instance == null) {
            instance = new CertificateManager(context);
        }
        return instance;
    }

    /**
     * Runs on the calling thread: it sends the tax number and the current certificate expiry,
     * parses the CertPack reply and saves it only when it differs from the stored data.
     */
    public void updateFromCertificateStore(final Callback callback) {
        final ClaimCertificateRequest request = new ClaimCertificateRequest(getTaxNumber(), getCertificateExpiryDate(), trustStoreProvider);
        try {
            HttpResponseWrapper response = request.send();
            Gson gson = GsonFactory.createCaManager();
            CertPack certPack = gson.fromJson(response.getContent(), CertPack.class);
            if (certPack.getCertFile() != null && certPack.getPassword() != null) {
                CertData incomingCertData = CertificateManager.convertCertPack(certPack);
                CertData currentCertData = vendor.getCertData();
                // A missing or empty stored certificate always counts as different, so the first
                // download is always saved.
                if (currentCertData == null || currentCertData.isEmpty() || !isEqual(currentCertData, incomingCertData)) {
                    update(incomingCertData);
                    // A second request follows the save and now carries the new certificate's
                    // expiry from getCertificateExpiryDate; its response is not read.
                    new ClaimCertificateRequest(getTaxNumber(), getCertificateExpiryDate(), trustStoreProvider).send();
                }
                callback.onSuccess();
            }
        } catch (Exception ex) {
            // Network, parsing and null-pack failures inside the try block, such as Gson returning
            // null for empty content, all end in onFailed.
            ex.printStackTrace();
            callback.onFailed();
        }
    }

    /**
     * Performs the same exchange through ClaimCertificateTask, which delivers a JSON string;
     * unlike the variant above, it saves the pack without comparing it to the current one and
     * calls onFailed when the file or password is missing.
     */
    public void updateFromCertificateStoreWithUI(Context context, final Callback callback) {
        final ClaimCertificateTask task = new ClaimCertificateTask(context, getTaxNumber(),
                getCertificateExpiryDate(), new ResultTaskCallback() {
            @Override
            public void onTaskCompleted(Object data) {
                try {
                    Gson gson = GsonFactory.createCaManager();
                    CertPack certPack = gson.fromJson((String) data, CertPack.class);
                    if (certPack.getCertFile() != null && certPack.getPassword() != null) {
                        update(certPack);
                        callback.onSuccess();
                    } else {
                        callback.onFailed();
                    }
                } catch (Exception exception) {
                    callback.onFailed();
                }
            }

            @Override
            public void onTaskFailed(String errorMessage) {
                callback.onFailed();
            }
        });
        task.execute();
    }

    /**
     * Compares the Base64 texts of both the certificate and the password, treating null as empty;
     * two empty CertData values are equal.
     */
    private boolean isEqual(final CertData currentCertData, final CertData incomingCertData) {
        if (currentCertData.isEmpty()) {
            return incomingCertData.isEmpty();
        } else {
            return StringUtils.emptyIfNull(currentCertData.getCertBase64()).equals(StringUtils.emptyIfNull(incomingCertData.getCertBase64())) &&
                    StringUtils.emptyIfNull(currentCertData.getPassword()).equals(StringUtils.emptyIfNull(incomingCertData.getPassword()));
        }
    }

    /**
     * Falls back to the current time when no certificate is set or it cannot be read, so the
     * request then carries "now" as the expiry.
     */
    private Date getCertificateExpiryDate() {
        if (isCertSet()) {
            try {
                return SigningHelper.getInstance(this).getX509Certificate().getNotAfter();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new Date();
    }

    private long getTaxNumber() {
        // In updateFromCertificateStore this runs outside the try block, so a
        // NumberFormatException from parsing propagates instead of reaching onFailed.
        return Long.parseLong(StringUtils.extractDigits(vendor.getTaxNumber()));
    }

    public void update(CertPack incomingCertPack) throws IOException {
        CertData incomingCertData = convertCertPack(incomingCertPack);
        update(incomingCertData);
    }

    /**
     * Encodes without line breaks or '=' padding, with the password as UTF-8 bytes; for example,
     * password "ab" becomes "YWI".
     */
    public static CertData convertCertPack(CertPack incomingCertPack) {
        Charset charset = Charset.forName("UTF-8");
        return new CertData(
                Base64.encodeToString(incomingCertPack.getCertFile(), Base64.NO_WRAP | Base64.NO_PADDING),
                Base64.encodeToString(incomingCertPack.getPassword().getBytes(charset), Base64.NO_WRAP | Base64.NO_PADDING));
    }

    public void update(File certFile, String certFilePassword) throws IOException {
        // Here the password bytes come from getBytes() with the platform default charset.
        CertData certData = new CertData(
                Base64.encodeToString(FileUtils.readBinaryFile(certFile), Base64.NO_WRAP | Base64.NO_PADDING),
                Base64.encodeToString(certFilePassword.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING));
        update(certData);
    }

    /**
     * Reloads the vendor before setting the certificate, so other saved vendor fields are kept and
     * the cached vendor matches what was stored.
     */
    private void update(CertData certData) {
        vendor = vendorEntityManager.load();
        vendor.setCertData(certData);
        vendorEntityManager.save(vendor);
        SigningHelper.invalidate();
    }

    private void init(Context context) {
        vendor = VendorProvider.getVendor(context);
        vendorEntityManager = new VendorEntityManager(context);
        trustStoreProvider = new TrustStoreProviderImpl(context);
    }

    /**
     * Drops the singleton so the next getInstance(Context) reloads the vendor; the no-argument
     * getInstance throws until then.
     */
    public static void invalidate() {
        instance = null;
    }

    public CertData getCertData() {
        return vendor.getCertData();
    }

    public boolean isCertSet() {
        // Compares against CertData.EMPTY with equals, so a vendor holding null CertData throws
        // NullPointerException here.
        return !getCertData().equals(CertData.EMPTY);
    }

    public void clearCertificateData() {
        // Unlike update, this also clears the registration flag, and it saves the cached vendor
        // without reloading it.
        vendor.setRegisteredToFurs(false);
        vendor.setCertData(CertData.EMPTY);
        vendorEntityManager.save(vendor);
        SigningHelper.invalidate();
    }

    public boolean isEqualAsCurrent(final CertPack incomingCertPack) {
        CertData currentCertData = vendor.getCertData();
        CertData incomingCertData = convertCertPack(incomingCertPack);
        // Returns false whenever nothing is stored, even if the incoming pack is also empty.
        return (currentCertData != null) && (!currentCertData.isEmpty()) && isEqual(currentCertData, incomingCertData);
    }

    public interface Callback {
        /**
         * Callback called on success.
         */
        void onSuccess();

        /**
         * Callback triggered on fail.
         */
        void onFailed();
    }
}
