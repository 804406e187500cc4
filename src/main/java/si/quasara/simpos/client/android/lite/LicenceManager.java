/*
 * Decides whether the lite app runs under a signed licence or a limited trial, and fetches the
 * licence token from a remote service. One lazily created instance loads the token from a private
 * file into tokenCache, which every check reads. Saving a new token rewrites the file, updates the
 * receipt header and vendor data, and clears the cached validity flag so that the next
 * isLicenceValid call checks again. setContext must run before the first getInstance, because the
 * constructor reads preferences and the token file through the static context. The dialog helpers
 * let the user register, restore the header or fetch a licence, and finish the activity for any
 * other button.
 */
package si.quasara.simpos.client.android.lite;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.UUID;

import si.quasara.android.commons.Version;
import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.gui.ConfirmationDialog;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.android.commons.task.RestTaskCallback;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.ApplicationHelper;
import si.quasara.simpos.client.android.MinRequiredVersionHandler;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.core.activity.RefreshableActivity;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.lite.activity.RegistrationActivity;
import si.quasara.simpos.client.android.lite.registration.AcquireInfo;
import si.quasara.simpos.client.android.lite.registration.AcquireTokenRequest;
import si.quasara.simpos.client.android.lite.registration.AcquireTokenTask;
import si.quasara.simpos.client.android.lite.registration.ApprovalInfo;
import si.quasara.simpos.client.android.lite.registration.CancellationInfo;
import si.quasara.simpos.client.android.lite.registration.CompanyInfo;
import si.quasara.simpos.client.android.lite.registration.OriginCountry;
import si.quasara.simpos.client.android.lite.registration.SigningHelper;
import si.quasara.simpos.client.android.lite.registration.Token;

public class LicenceManager {

    public static final String INSTALLATION_DATE_KEY = "simpos_lite_installation_date";
    public static final String DEVICE_ID_KEY = "simpos_device_id";
    public static final String TOKEN_FILE_NAME = "simpos_lite_registration.token";

    /**
     * The trial ends when either this many invoices are stored or this many days have passed since
     * installation, whichever comes first.
     */
    private static final int MAX_TRIAL_RECEIPT_COUNT = 10;
    private static final int TRIAL_PERIOD_DAYS = 7;

    private static LicenceManager instance = null;

    private final SharedPreferences preferences;
    /**
     * Starts as an empty DummyToken so that lookups work before any token file exists. It is
     * replaced when a token is read or saved.
     */
    private Token tokenCache = new DummyToken();
    private static Context context;
    /**
     * Cached result of checkLicenceValidity. Null means it is not yet computed, or it was cleared
     * after the token or receipt header changed.
     */
    private Boolean licenceValid;

    /**
     * Reads the token file eagerly. Any I/O failure other than a missing file is rethrown
     * unchecked, which aborts getInstance.
     */
    private LicenceManager() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            initTokenCache();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static LicenceManager getInstance() {
        if (instance == null) {
            instance = new LicenceManager();
        }
        return instance;
    }

    public static void setContext(Context context) {
        LicenceManager.context = context;
    }

    /**
     * Reads the file one char at a time into a string. A missing file or empty contents leave the
     * DummyToken in place. Otherwise the parsed token replaces it, a deprecated app version is
     * reported to MinRequiredVersionHandler, and the cached validity is cleared.
     */
    private void initTokenCache() throws IOException {
        StringBuilder data = new StringBuilder();
        try {
            InputStream inputStream = context.openFileInput(TOKEN_FILE_NAME);
            InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");

            try {
                int ch;
                while ((ch = isr.read()) != -1) {
                    data.append((char) ch);
                }
            } finally {
                isr.close();
            }
        } catch (FileNotFoundException e) {
            return;
        }
        String tokenData = data.toString();
        if (StringUtils.isEmptyOrNull(tokenData)) {
            return;
        }
        tokenCache = parseToken(tokenData);
        updateMinRequiredVersionHandler();
        invalidateLicence();
    }

    private void invalidateLicence() {
        licenceValid = null;
    }

    /**
     * Returns the approval signature, or an empty result when the token or its approval info is
     * missing. isTrial and checkLicenceValidity treat an empty result as unlicensed.
     */
    private String getLicenceSignature() {
        String signature = "";
        if (tokenCache != null && tokenCache.getApprovalInfo() != null) {
            signature = tokenCache.getApprovalInfo().getSignature();
        }
        return signature;
    }

    private String getTokenId() {
        return tokenCache.getId();
    }

    /**
     * Writes the token as UTF-8 JSON in private mode, replacing any earlier file. The cache is
     * swapped and validity cleared only after the write succeeds, so a failed write keeps the old
     * token in memory.
     */
    public void saveToken(Token token) throws IOException {

        OutputStream outputStream = context.openFileOutput(TOKEN_FILE_NAME, Context.MODE_PRIVATE);
        OutputStreamWriter isr = new OutputStreamWriter(outputStream, "UTF-8");
        Gson gson = GsonFactory.create();
        try {
            isr.write(gson.toJson(token));
            isr.flush();
        } finally {
            isr.close();
        }
        tokenCache = token;
        updateMinRequiredVersionHandler();
        invalidateLicence();
    }

    private void updateMinRequiredVersionHandler() {
        if (!isVersionSuitable()) {
            MinRequiredVersionHandler.getInstance().setVersionDeprecated(context);
        }
    }

    /**
     * Computes validity at most once per token or header change and returns the cached Boolean
     * after that.
     */
    public boolean isLicenceValid() {
        if (licenceValid == null) {
            licenceValid = checkLicenceValidity();
        }
        return licenceValid;
    }

    /**
     * A licence needs a non-empty signature and a token that is not cancelled. verifySignature is
     * then given the bundled raw certificate, the receipt header now stored in POS settings, and
     * the signature. Because the result depends on that stored header,
     * restoreReceiptHeaderFromLicence rewrites the header from the token and clears the cache.
     */
    private boolean checkLicenceValidity() {
        String signature = getLicenceSignature();
        if (signature.length() == 0) {
            return false;
        }
        if (tokenCache.isCanceled())
        {
            return false;
        }
        try {
            InputStream cert = context.getResources().openRawResource(R.raw.cert);
            SigningHelper signingHelper = new SigningHelper(cert);
            PosSettingsEntityManager manager = new PosSettingsEntityManager(context);
            PosSettings posSettings = manager.load();

            return signingHelper.verifySignature(posSettings.getPosReceiptHeader(), signature);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True only when the app version is strictly newer than the token's latest deprecated version.
     * With the DummyToken that threshold is 1.0.0.
     */
    public boolean isVersionSuitable() {
        return ApplicationHelper.getVersion(context).compareTo(tokenCache.getLatestDeprecatedVersion()) > 0;
    }

    /**
     * Trial means the token has no approval signature, whether or not a registration request
     * exists.
     */
    public boolean isTrial() {
        return getLicenceSignature().length() == 0;
    }

    /**
     * A stored 0, which getInstallationDate also returns when the key is absent, marks the date as
     * unset. In that case the current time in milliseconds is written synchronously with commit.
     */
    public void setInstallationDateKeyIfNecessary() {
        Date installationDate = getInstallationDate();
        if (installationDate.getTime() == 0) {
            long now = new Date().getTime();
            preferences.edit().putLong(INSTALLATION_DATE_KEY, now).commit();
        }
    }

    /**
     * Generates a random UUID once and keeps it in preferences. Later calls find it and change
     * nothing.
     */
    public void setDeviceIdIfNecessary() {
        String deviceId = getDeviceId();
        if (deviceId.length() == 0) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_ID_KEY, deviceId).commit();
        }
    }

    /**
     * An installation date that was never set reads as the epoch, so the period has long passed
     * and this returns false. Example: on day 3 with 9 invoices it returns true, and the 10th
     * invoice makes it false.
     */
    public boolean isWithinTrialBoundaries() {
        Date now = new Date();
        Date installationDatePlusTrialPeriod = DateUtils.addDays(getInstallationDate(), TRIAL_PERIOD_DAYS);
        if (installationDatePlusTrialPeriod.before(now)) {
            return false;
        }
        if (getInvoiceCount() >= MAX_TRIAL_RECEIPT_COUNT) {
            return false;
        }
        return true;
    }

    /**
     * Counts every stored order closed as an invoice, loading them all and taking the list size.
     */
    private int getInvoiceCount() {
        OrderEntityManager manager = new OrderEntityManager(context);
        return manager.findAll(ClosingDocumentType.INVOICE).size();
    }

    private Date getInstallationDate() {
        return new Date(preferences.getLong(INSTALLATION_DATE_KEY, 0));
    }

    public String getDeviceId() {
        return preferences.getString(DEVICE_ID_KEY, "");
    }

    /**
     * The positive button opens RegistrationActivity for a result. Any other button finishes the
     * calling activity.
     */
    public void showEndOfTrialDialog(final Activity activity) {
        ConfirmationDialog dialog = new ConfirmationDialog(activity.getString(R.string.end_of_trial_title),
                activity.getString(R.string.end_of_trial_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent intent = new Intent(activity, RegistrationActivity.class);
                                activity.startActivityForResult(intent, 1991);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                activity.finish();
                        }
                    }

                });
        dialog.show(activity);
    }

    public void showRestoreReceiptHeaderFromLicenceDialog(final Activity activity) {
        ConfirmationDialog dialog = new ConfirmationDialog(activity.getString(R.string.licence_error_title),
                activity.getString(R.string.licence_error_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                restoreReceiptHeaderFromLicence();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                activity.finish();
                        }
                    }

                });
        dialog.show(activity);
    }

    /**
     * Copies the invoice header from the cached token into POS settings, then clears the cached
     * validity so that the next check reads the new header.
     */
    private void restoreReceiptHeaderFromLicence() {
        if (tokenCache == null) {
            return;
        }
        PosSettingsEntityManager manager = new PosSettingsEntityManager(context);
        PosSettings posSettings = manager.load();
        posSettings.setPosReceiptHeader(tokenCache.getInvoiceHeader());
        manager.save(posSettings);
        invalidateLicence();
    }

    /**
     * True when the token carries an id but no approval signature. The DummyToken's empty id makes
     * this false.
     */
    public boolean isRegistrationInProcess() {
        return getTokenId().length() != 0 && isTrial();
    }

    public void showAcquireLicenceDialog(final RefreshableActivity activity) {
        ConfirmationDialog dialog = new ConfirmationDialog(activity.getString(R.string.acquire_licence_title),
                activity.getString(R.string.acquire_licence_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                acquireLicence(activity);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                activity.finish();
                        }
                    }

                });
        dialog.show(activity);
    }

    /**
     * Sends the request synchronously on the calling thread. Any failure, including a parse error,
     * is rethrown as BackgroundLicenceUpdateException, keeping only its message.
     */
    public void acquireLicenceInBackground() throws UpdateLicenseTask.BackgroundLicenceUpdateException {
        AcquireTokenRequest acquireTokenRequest = new AcquireTokenRequest(getTokenId(), context);
        try {
            Token token = parseToken(acquireTokenRequest.send().getContent());
            updateToken(token);
        } catch (Exception e) {
            throw new UpdateLicenseTask.BackgroundLicenceUpdateException(e.getMessage());
        }
    }

    /**
     * Sends the current token id through AcquireTokenTask and shows the outcome in an OK dialog
     * when the callback runs.
     */
    public void acquireLicence(final RefreshableActivity activity) {
        final AcquireTokenRequest acquireTokenRequest = new AcquireTokenRequest(getTokenId(), context);

        final RestTaskCallback callback = new RestTaskCallback() {

            @Override
            public void onTaskCompleted(String xmlResponse) {
                    try {
                        Token token = parseToken(xmlResponse);
                        // True only when the response differed from the cached token and was
                        // saved.
                        boolean optionalMessage = updateToken(token);
                        OkDialog dialog = new OkDialog(activity.getString(R.string.acquire_licence_result_title),
                                getMessage(optionalMessage),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.refresh();
                                    }
                                });
                        dialog.show(activity);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
            }

            // Reads validity after the update. A valid licence shows the ok text if the token
            // changed or the matches-old-one text if it did not, and an invalid one shows the
            // failure text.
            private String getMessage(boolean optionalMessage) {
                if (isLicenceValid()) {
                    return optionalMessage ? activity.getString(R.string.acquire_licence_result_ok)
                                           : activity.getString(R.string.acquire_licence_result_matches_old_one);
                } else {
                    return activity.getString(R.string.acquire_licence_result_failed);
                }
            }

            @Override
            public void onTaskFailed(String exceptionMessage) {
                    // A failure message containing 404 selects the not-found text. Otherwise the
                    // generic error text is shown with the raw message on a new line, and closing
                    // either dialog finishes the activity.
                    boolean notFound = StringUtils.emptyIfNull(exceptionMessage).contains("404");
                    OkDialog okDialog = new OkDialog(activity.getString(R.string.acquire_licence_result_title),
                            notFound ? activity.getString(R.string.acquire_licence_result_not_found)
                                     : activity.getString(R.string.acquire_licence_result_error) + "\n" + exceptionMessage,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.finish();
                                }
                            });

                    okDialog.show(activity);
            }
        };
        new AcquireTokenTask(activity, acquireTokenRequest, callback).execute();
    }

    /**
     * Parses the response body as JSON with Gson.
     */
    private Token parseToken(String xmlResponse) {
        return GsonFactory.create().fromJson(xmlResponse, Token.class);
    }

    /**
     * Returns false without writing when Token.equals reports the new token equal to the cached
     * one. Otherwise the token is saved first, so if saving throws, the header and vendor are left
     * unchanged.
     */
    private boolean updateToken(Token token) throws IOException {
        if(tokenCache != null && tokenCache.equals(token))
            return false;

        saveToken(token);

        updatePosReceiptHeader(token);
        updateVendor(token);

        return true;
    }

    /**
     * Stores the raw VAT id as the tax number. The vendor is marked VAT-liable when extractDigits
     * returns a shorter string than the alphanumeric form, as for an id with letters such as
     * SI12345678, and is not marked for 12345678.
     */
    private void updateVendor(Token token) {
        Vendor vendor = VendorProvider.getVendor(context);
        String taxNumber = StringUtils.extractAlphanumeric(token.getCompanyInfo().getVatId());
        vendor.setTaxNumber(token.getCompanyInfo().getVatId());
        boolean isVatLiable = StringUtils.extractDigits(taxNumber).length() != taxNumber.length();
        vendor.setIsVatLiable(isVatLiable);
        VendorEntityManager vendorEntityManager = new VendorEntityManager(context);
        vendorEntityManager.save(vendor);
    }

    private void updatePosReceiptHeader(Token token) {
        PosSettingsEntityManager manager = new PosSettingsEntityManager(context);
        PosSettings posSettings = manager.load();
        posSettings.setPosReceiptHeader(token.getInvoiceHeader());
        manager.save(posSettings);
    }

    /**
     * Placeholder token with empty strings and a 1.0.0 deprecated-version threshold, so a fresh
     * install counts as trial and no registration is in process.
     */
    private class DummyToken extends Token {

        public DummyToken() {
            super("", "", new Date(), new CompanyInfo("", "", "", ""),
                  new ApprovalInfo("", "", null),
                  new AcquireInfo("", "", null),
                  new CancellationInfo("", null), "", OriginCountry.SLOVENIA,
                  new Version("1.0.0"));
        }
    }
}
