package com.dranenia.rksvlib.internal;

import android.util.Log;

import com.dranenia.rksvlib.RKSVUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The RKSV (Registrierkassensicherheitsverordnung) computations of a receipt: chain value,
 * encrypted turnover counter, the machine-readable code and its JWS signature.
 */
public class RKSVUtilsInternal {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Prefix of the machine-readable code: RKSV version R1, A-Trust signature suite AT1.
     */
    private static final String PREFIX = "_R1-AT1_";

    /**
     * Base64url of {"alg":"ES256"}.
     */
    private static final String JWS_HEADER = RKSVUtils.base64Encode("{\"alg\":\"ES256\"}".getBytes(UTF8), true);

    private static final int TURNOVER_COUNTER_BYTES = 8;
    private static final int TYPE_TRAINING = 4;

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg == null ? "" : msg);
    }

    public static SecretKey convertBase64KeyToSecretKey(String base64Key) {
        return new SecretKeySpec(RKSVUtils.base64Decode(base64Key, false), "AES");
    }

    /**
     * Base64 of the first 8 bytes of SHA-256 over the previous receipt's JWS compact
     * representation, or over the cash box id for the first receipt.
     */
    public static String calculateChainValue(String prevReceipt, String cashBoxId) throws GeneralSecurityException {
        byte[] hash = sha256(prevReceipt != null ? prevReceipt : cashBoxId);
        return RKSVUtils.base64Encode(Arrays.copyOf(hash, 8), false);
    }

    /**
     * The turnover counter (in cents, 8 bytes big-endian) encrypted with AES-256 in ICM (CTR)
     * mode, the IV being the first 16 bytes of SHA-256 over cash box id and receipt number.
     */
    public static String encryptTurnOverCounter(String cashBoxId, String receiptNo, long turnover, SecretKey key) throws GeneralSecurityException {
        byte[] iv = Arrays.copyOf(sha256(cashBoxId + receiptNo), 16);
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] counter = ByteBuffer.allocate(TURNOVER_COUNTER_BYTES).putLong(turnover).array();
        return RKSVUtils.base64Encode(cipher.doFinal(counter), false);
    }

    /**
     * The receipt's total in cents, by which the turnover counter grows. Training receipts do not
     * count.
     */
    public static long updateTurnOverCounter(int type, float normal, float reduced1, float reduced2, float zero, float special) {
        if (type == TYPE_TRAINING) {
            return 0;
        }
        return Math.round(normal * 100) + Math.round(reduced1 * 100) + Math.round(reduced2 * 100)
                + Math.round(zero * 100) + Math.round(special * 100);
    }

    /**
     * The machine-readable code, e.g.
     * "_R1-AT1_KASSE1_83_2016-03-11T03:57:08_20,00_0,00_0,00_0,00_0,00_encTurnover_serial_chain".
     */
    public static String getDataToBeSigned(String cashBoxId, String receiptNo, Date date, float normal, float reduced1,
                                           float reduced2, float zero, float special, String encTurnover,
                                           String certSerial, String chainValue) {
        return PREFIX + cashBoxId + "_" + receiptNo + "_" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date)
                + "_" + amount(normal) + "_" + amount(reduced1) + "_" + amount(reduced2) + "_" + amount(zero)
                + "_" + amount(special) + "_" + encTurnover + "_" + certSerial + "_" + chainValue;
    }

    /**
     * Signs the machine-readable code as a JWS with ES256 on the card. When the card can't be
     * reached or fails, the signature part is the base64url of "Sicherheitseinrichtung
     * ausgefallen" and the status is positive.
     */
    public static RKSVDepData signMachineCodeRepOfReceipt(ICashRegisterSmartCard card, String machineCode,
                                                          boolean connectErr, boolean justReconnected, String pin) {
        RKSVDepData depData = new RKSVDepData();
        String signingInput = JWS_HEADER + "." + RKSVUtils.base64Encode(machineCode.getBytes(UTF8), true);
        String signature = RKSVUtils.base64Encode(RKSVUtils.RKSV_ERROR.getBytes(UTF8), true);
        depData.mStatus = 1;
        if (!connectErr && card != null) {
            try {
                LogD("RKSVUtilsInternal", "sign, reused connection: " + justReconnected);
                signature = RKSVUtils.base64Encode(card.signHash(sha256(signingInput), pin), true);
                depData.mStatus = 0;
            } catch (Exception e) {
                LogE("RKSVUtilsInternal", "sign: " + e.getMessage());
            }
        }
        depData.mSignedJWSCompactRep = signingInput + "." + signature;
        return depData;
    }

    private static String amount(float value) {
        return String.format(Locale.GERMANY, "%.2f", value);
    }

    private static byte[] sha256(String text) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF8));
    }
}
