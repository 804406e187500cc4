package com.dranenia.rksvlib.internal;

import java.util.Arrays;

/**
 * A response APDU: data followed by the status words SW1 SW2, as javax.smartcardio.ResponseAPDU
 * (which Android lacks).
 */
public class ResponseAPDU {
    private final byte[] apdu;

    public ResponseAPDU(byte[] apdu) {
        if (apdu.length < 2) {
            throw new IllegalArgumentException("A response APDU has at least two bytes");
        }
        this.apdu = apdu.clone();
    }

    public byte[] getData() {
        return Arrays.copyOf(apdu, apdu.length - 2);
    }

    /**
     * SW1 and SW2 as one number, e.g. 0x9000 for success.
     */
    public int getSW() {
        return ((apdu[apdu.length - 2] & 0xff) << 8) | (apdu[apdu.length - 1] & 0xff);
    }

    public byte[] getBytes() {
        return apdu.clone();
    }
}
