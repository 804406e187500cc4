package com.dranenia.rksvlib;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Static helpers for AES keys, key checksums, hex and base64 conversion and the QR form of a
 * signed receipt.
 */
public class RKSVUtils {

    /**
     * num of key plus padding chars without equals "=", standard is 44
     */
    public final static int AES_KEY_LEN = 44;

    /**
     * 3 bytes == 4 base64 chars checksum of total key
     */
    public final static int AES_KEY_CHECKSUM_LEN = 3;

    /**
     * Error message of a failed security device
     */
    public static final String RKSV_ERROR = "Sicherheitseinrichtung ausgefallen";

    /**
     * Construct a secret AES key
     * @return Secret AES key
     */
    public static SecretKey createAESKey() {
        try {
            // A 256-bit key is 32 bytes and encodes to 44 base64 characters. Returns null only
            // when AES is unavailable.
            KeyGenerator kg = KeyGenerator.getInstance("AES");
            kg.init(256);
            SecretKey key = kg.generateKey();

            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Convert byte[] to readable Hex String
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (byte b : bytes)
            result.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        return result.toString();
    }

    /**
     * generate check sum from key, default is 3 bytes
     */
    public static String calcCheckSumFromKey(String keyString, int checksumLen) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // Uses the platform default charset for the key string.
        digest.update(keyString.getBytes());
        byte[] result = digest.digest();

        byte[] partOfResult = new byte[checksumLen];
        // Takes the first checksumLen bytes of the 32-byte digest. A value above 32 throws.
        System.arraycopy(result, 0, partOfResult, 0 , checksumLen);

        // 3 bytes encode to 4 characters without padding; shorter lengths have their "=" padding
        // removed.
        return RKSVUtils.base64Encode(partOfResult, false).replace("=", "");
    }

    public static String getQRCodeRepresentationFromJWSCompactRepresentation(String jwsCompactRep){
        // Takes the second and third dot-separated segments, the JWS payload and signature. Fewer
        // than three segments throws.
        String header = jwsCompactRep.split("\\.")[1];
        String signature = jwsCompactRep.split("\\.")[2];
        String headerString = new String(RKSVUtils.base64Decode(header, true),Charset.forName("UTF-8"));
        // The signature is converted from base64url to standard base64 with padding.
        String signatureB64 = RKSVUtils.base64Encode(RKSVUtils.base64Decode(signature, true), false);

        return new StringBuilder(headerString).append("_").append(signatureB64).toString();
    }

    /**
     * Encode byte[] to base64 String
     */
    public static String base64Encode(byte[] bytes, boolean urlSafe) {
        // URL-safe output drops trailing "=" padding; standard output keeps it.
        return urlSafe == true ? new String(Base64.encode(bytes, Base64.URL_SAFE | Base64.NO_WRAP)).replaceAll("[\n\r]", "").replaceAll("=*$", "") : new String(Base64.encode(bytes, Base64.NO_WRAP)).replaceAll("[\n\r]", "");
    }

    /**
     * Decode base64 String to byte[]
     */
    public static byte[] base64Decode(String b64String, boolean urlSafe) {
        return urlSafe == true ? Base64.decode(b64String, Base64.URL_SAFE | Base64.NO_WRAP) : Base64.decode(b64String, Base64.NO_WRAP);
    }

}
