/*
 * Reads and writes fiscalisation settings in the app's default SharedPreferences under four fixed
 * keys: org-unit id, workstation id, an AES key and a signature card PIN. Getters look up the
 * preferences on every call, so they always see the latest committed value, and they return an
 * empty string for a key that was never stored. Update methods fill one editor and commit after
 * each put.
 */
package si.quasara.simpos.client.android.data.numbering;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This class is used for getting app setup info for fiscalisation, such as
 * business premise ID and (POS) device ID.
 */
public class FiscalisationIdsProvider {
    /**
     * These strings are the preference keys; renaming one makes the values already stored under
     * the old key unreachable.
     */
    private static final String SIMPOS_ORG_UNIT_ID = "SIMPOS_ORG_UNIT_ID";
    private static final String SIMPOS_WORKSTATION_ID = "SIMPOS_WORKSTATION_ID";
    private static final String SIMPOS_AES_KEY = "SIMPOS_AES_KEY";
    private static final String SIMPOS_SIGNATURE_CARD_PIN = "SIMPOS_SIGNATURE_CARD_PIN";

    private Context context;

    public FiscalisationIdsProvider(Context context) {
        this.context = context;
    }

    public String getOrgUnitId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SIMPOS_ORG_UNIT_ID, "");
    }

    public String getWorkstationId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SIMPOS_WORKSTATION_ID, "");
    }

    public String getAesKey() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SIMPOS_AES_KEY, "");
    }

    public String getSignatureCardPin() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SIMPOS_SIGNATURE_CARD_PIN, "");
    }

    public void updateAutFiscalisationData(String aesKey, String signatureCardPin) {
        this.updateAutFiscalisationData(aesKey, signatureCardPin, PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Uses the preferences passed in rather than the default ones; the AES key is committed before
     * the PIN, each with its own commit.
     */
    public void updateAutFiscalisationData(String aesKey, String signatureCardPin, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        updateAesKey(aesKey, editor);
        updateSignatureCardPin(signatureCardPin, editor);
    }

    public void updateIds(String orgUnitId, String workstationId) {
        FiscalisationIdsProvider.updateIds(orgUnitId, workstationId, PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Static, so it can write ids to any preferences without a provider instance; the org-unit id
     * is committed before the workstation id.
     */
    public static void updateIds(String orgUnitId, String workstationId, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        updateOrgUnitId(orgUnitId, editor);
        updateWorkstationId(workstationId, editor);
    }

    public static void updateAesKey(String aesKey, SharedPreferences.Editor editor) {
        // commit writes synchronously, so a following getter on the same preferences already sees
        // the new value.
        editor.putString(SIMPOS_AES_KEY, aesKey).commit();
    }

    public static void updateSignatureCardPin(String signatureCardPin, SharedPreferences.Editor editor) {
        editor.putString(SIMPOS_SIGNATURE_CARD_PIN, signatureCardPin).commit();
    }

    public static void updateWorkstationId(String workstationId, SharedPreferences.Editor editor) {
        editor.putString(SIMPOS_WORKSTATION_ID, workstationId).commit();
    }

    public static void updateOrgUnitId(String orgUnitId, SharedPreferences.Editor editor) {
        editor.putString(SIMPOS_ORG_UNIT_ID, orgUnitId).commit();
    }
}
