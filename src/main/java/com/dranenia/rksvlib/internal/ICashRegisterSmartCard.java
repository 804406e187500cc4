package com.dranenia.rksvlib.internal;

import java.security.cert.X509Certificate;

/**
 * A signature card of a cash register (RKSV Signaturerstellungseinheit).
 */
public interface ICashRegisterSmartCard {

    /**
     * The serial number of the card's certificate in hex.
     */
    String getCertificateSerialHex() throws SmardCardReaderException;

    X509Certificate getCertificate() throws SmardCardReaderException;

    /**
     * Verifies the PIN and signs a SHA-256 hash with the card's EC key. Returns the ES256
     * signature, R and S of 32 bytes each.
     */
    byte[] signHash(byte[] sha256Hash, String pin) throws SmardCardReaderException;
}
