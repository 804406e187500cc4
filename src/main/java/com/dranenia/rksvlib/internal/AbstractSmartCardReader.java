package com.dranenia.rksvlib.internal;

import android.content.Context;

/**
 * Contract for a smart card reader: connect first, then exchange APDUs. isConnected reports
 * whether the card is ready, and disconnect releases the device.
 */
public abstract class AbstractSmartCardReader {

    /**
     * Connect to smart card reader
     *
     * @param ctx Application context
     * @throws SmardCardReaderException
     */
    public abstract void connect(Context ctx) throws SmardCardReaderException;

    /**
     * Disconnect smart card reader
     */
    public abstract void disconnect();

    /**
     * Check connection to smart card reader
     *
     * @return <code>TRUE</code> on success, <code>FALSE</code> on error
     */
    public abstract boolean isConnected();

    /**
     * Read ATR data
     *
     * @return {@link ATR} object
     * @throws SmardCardReaderException
     */
    public abstract ATR getAtr() throws SmardCardReaderException;

    /**
     * Transmit Command-APDU to smart card
     *
     * @param commandAPDU Command-APDU
     * @return Response-APDU object
     * @throws SmardCardReaderException
     */
    public abstract ResponseAPDU transmit(CommandAPDU commandAPDU) throws SmardCardReaderException;
}
