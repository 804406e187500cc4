package com.dranenia.rksvlib.internal;

/**
 * A command APDU (CLA INS P1 P2 [Lc data] [Le]) in short form, as javax.smartcardio.CommandAPDU
 * (which Android lacks). ne is the expected response length, 0 for none; 256 is sent as Le 00.
 */
public class CommandAPDU {
    private final byte[] apdu;

    public CommandAPDU(int cla, int ins, int p1, int p2, byte[] data, int ne) {
        int lc = data != null ? data.length : 0;
        apdu = new byte[4 + (lc > 0 ? 1 + lc : 0) + (ne > 0 ? 1 : 0)];
        apdu[0] = (byte) cla;
        apdu[1] = (byte) ins;
        apdu[2] = (byte) p1;
        apdu[3] = (byte) p2;
        if (lc > 0) {
            apdu[4] = (byte) lc;
            System.arraycopy(data, 0, apdu, 5, lc);
        }
        if (ne > 0) {
            apdu[apdu.length - 1] = (byte) ne;
        }
    }

    public byte[] getBytes() {
        return apdu.clone();
    }
}
