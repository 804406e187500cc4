package com.dranenia.rksvlib.internal;

/**
 * Answer-to-reset of a card, as javax.smartcardio.ATR (which Android lacks).
 */
public class ATR {
    private final byte[] atr;

    public ATR(byte[] atr) {
        this.atr = atr.clone();
    }

    public byte[] getBytes() {
        return atr.clone();
    }
}
