package com.dranenia.rksvlib.internal;

/**
 * A failure of the smart card reader or of the card behind it.
 */
public class SmardCardReaderException extends Exception {
    public SmardCardReaderException(String message) {
        super(message);
    }
}
