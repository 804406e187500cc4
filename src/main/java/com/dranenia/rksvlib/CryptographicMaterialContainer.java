/*
 * Pairs a Base64-encoded AES key string with one CertificateOrPublicKeyMap, which is the shape
 * JSONUtils writes as a root object holding "base64AESKey" and a "certificateOrPublicKeyMap"
 * object.
 */
package com.dranenia.rksvlib;

public class CryptographicMaterialContainer {

    public static final String FILENAME = "cryptographicMaterialContainer_start.json";

    /**
     * Kept exactly as passed in; nothing here encodes or checks the Base64 text.
     */
    private String base64AESKey = null;
    private CertificateOrPublicKeyMap certificateOrPublicKeyMap = null;

    public CryptographicMaterialContainer(String base64AESKey,
                                          CertificateOrPublicKeyMap certificateOrPublicKeyMap) {
        this.base64AESKey = base64AESKey;
        this.certificateOrPublicKeyMap = certificateOrPublicKeyMap;
    }

    public String getBase64AESKey() {
        return base64AESKey;
    }
    public CertificateOrPublicKeyMap getCertificateOrPublicKeyMap() {
        return certificateOrPublicKeyMap;
    }

}
