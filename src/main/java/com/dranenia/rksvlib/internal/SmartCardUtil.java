package com.dranenia.rksvlib.internal;

public class SmartCardUtil {

    /**
     * Upper-case hex with a space between bytes, e.g. {0x00, 0xA4} gives "00 A4".
     */
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            if (hex.length() > 0) {
                hex.append(' ');
            }
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
