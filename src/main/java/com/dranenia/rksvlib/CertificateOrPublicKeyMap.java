/*
 * Immutable record of one key entry: an id, a device-type string and the certificate or public key
 * as a string. JSONUtils writes the id twice, once as the JSON key of the nested object and once
 * inside it.
 */
package com.dranenia.rksvlib;

public class CertificateOrPublicKeyMap {

    /**
     * The null defaults are always replaced, because the only constructor assigns all three
     * fields.
     */
    private String id = null;
    private String signatureDeviceType = null;
    private String signatureCertificateOrPublicKey = null;

    public CertificateOrPublicKeyMap(String id,
                                     String signatureDeviceType,
                                     String signatureCertificateOrPublicKey) {
        this.id = id;
        this.signatureDeviceType = signatureDeviceType;
        this.signatureCertificateOrPublicKey = signatureCertificateOrPublicKey;
    }

    public String getSignatureCertificateOrPublicKey() {
        return signatureCertificateOrPublicKey;
    }

    public String getId() {
        return this.id;
    }

    public String getSignatureDeviceType() {
        return this.signatureDeviceType;
    }

}
