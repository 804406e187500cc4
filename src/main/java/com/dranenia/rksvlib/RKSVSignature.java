/*
 * Produces signed receipt data for a cash register by connecting to a USB smart card reader,
 * building the data to be signed from receipt input, and having the card sign it. Callers use the
 * permission methods so a supported reader can be opened, then call sign once per receipt. In
 * standby mode each sign call opens and closes its own reader connection. Otherwise the reader is
 * kept in mReader across calls and reconnected only when it reports itself disconnected. The
 * certificate serial read from the card is cached in mCertSerial and copied into each output.
 */
package com.dranenia.rksvlib;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.acs.smartcard.Reader;
import com.dranenia.rksvlib.internal.AbstractSmartCardReader;
import com.dranenia.rksvlib.internal.CashRegisterSmartCardFactory;
import com.dranenia.rksvlib.internal.ICashRegisterSmartCard;
import com.dranenia.rksvlib.internal.RKSVDepData;
import com.dranenia.rksvlib.internal.RKSVUtilsInternal;

import java.util.HashMap;

import javax.crypto.SecretKey;

public class RKSVSignature {

    private static final String TAG = "RKSVSignature";

    private Context mCtx;
    private String mCashBoxId;
    private String mAesKeyStr;
    /**
     * When true, sign connects and disconnects the reader on every call; when false, the
     * connection is cached in mReader and left open between calls.
     */
    private boolean mDeviceStandby;
    private String mCardPin;
    /**
     * Stays null until a sign call connects to a card; it is read from the card only when still
     * null or empty, or on every standby call.
     */
    private String mCertSerial;

    /**
     * Set at the start of the signing steps and used only to log how long signing took.
     */
    private long mStartTimeSign;

    /**
     * Holds the open reader between sign calls in non-standby mode and stays null in standby mode.
     */
    private AbstractSmartCardReader mReader = null;

    public RKSVSignature(Context ctx, String cashBoxId, String aesKeyStr, boolean standby, String cardPin) {
        mCtx = ctx;
        mCashBoxId = cashBoxId;
        mAesKeyStr = aesKeyStr;
        mDeviceStandby = standby;
        mCardPin = cardPin;
    }

    /**
     * Request USB permission
     */
    public void RKSVRequestUSBPermission() {
        Intent intent = new Intent("com.dranenia.rksvlib.internal.USB_PERMISSION");
        // The permission result is delivered as a broadcast carrying this action, so a receiver
        // registered for the same action string can learn whether permission was granted.
        PendingIntent pendingintent = PendingIntent.getBroadcast(mCtx, 0, intent, 0);
        UsbManager manager = (UsbManager)mCtx.getSystemService(Context.USB_SERVICE);

        Reader reader = new Reader(manager);

        // Get the list of attached devices
        HashMap<String, UsbDevice> devices = manager.getDeviceList();
        // Only the first attached device the reader library supports gets a permission request;
        // the method returns right after, and does nothing when no supported device is attached.
        for (UsbDevice device : devices.values()) {
            if (reader.isSupported(device)) {
                manager.requestPermission(device, pendingintent);
                RKSVUtilsInternal.LogD(TAG, "request Permission for: " + device.getDeviceName());
                return;
            }
        }
    }

    /**
     * check if this lib has USB permission
     * @return true if USB permission granted
     */
    public boolean RKSVhasUSBPermission() {
        UsbManager manager = (UsbManager)mCtx.getSystemService(Context.USB_SERVICE);

        Reader reader = new Reader(manager);

        // Get the list of attached devices
        HashMap<String, UsbDevice> devices = manager.getDeviceList();
        // Answers for the first supported device only, so any other supported readers attached at
        // the same time are not checked.
        for (UsbDevice device : devices.values()) {
            if (reader.isSupported(device)) {
                return manager.hasPermission(device);
            }
        }

        // Reached when no attached device is supported, which counts as having no permission.
        return false;
    }

    public String getCashBoxId() {
        return mCashBoxId;
    }

    public void setCashBoxId(String cashBoxId) {
        mCashBoxId = cashBoxId;
    }

    public String getAesKeyStr() {
        return mAesKeyStr;
    }

    public void setAesKeyStr(String aesKeyStr) {
        mAesKeyStr = aesKeyStr;
    }

    public boolean isDeviceStandby() {
        return mDeviceStandby;
    }

    public void setDeviceStandby(boolean deviceStandby) {
        mDeviceStandby = deviceStandby;
    }

    public String getCertSerial() {
        return mCertSerial;
    }

    public String getCardPin() {
        return mCardPin;
    }

    public void setCardPin(String cardPin) {
        mCardPin = cardPin;
    }

    /**
     * Erzeugt eine Signatur für einen Beleg
     * @param input - input data
     * @return RKSVOutputData, bei allgemeinem Fehler in der Signatur - RKSVOutputData == null, bei allen anderen Fehlern, siehe mStatus in RKSVOutputData
     */
    public RKSVOutputData sign(RKSVInputData input) {
        AbstractSmartCardReader scReader = null;
        ICashRegisterSmartCard sc = null;

        try {
            RKSVOutputData output = new RKSVOutputData();

            boolean connectErr = false;
            // Stays true only when a cached, still-connected reader is reused; every path that
            // opens a new connection clears it, and the value is passed on to the signing call.
            boolean justReconnected = true;

            RKSVUtilsInternal.LogD(TAG, "Connecting to signature device, Standby: " + mDeviceStandby);
            try {
                // connect to the card reader and detect the smart card
                if (mDeviceStandby) {
                    RKSVUtilsInternal.LogD(TAG, "Standby => connect");
                    justReconnected = false;
                    scReader = CashRegisterSmartCardFactory.ConnectDevice(mCtx);
                    sc = CashRegisterSmartCardFactory.ConnectSmartCard(scReader);
                    mCertSerial = sc.getCertificateSerialHex();
                } else {
                    if (mReader == null) {
                        RKSVUtilsInternal.LogD(TAG, "No Standby => first connect");
                        justReconnected = false;
                        scReader = CashRegisterSmartCardFactory.ConnectDevice(mCtx);
                        // A freshly opened reader that reports itself not connected is closed and
                        // opened once more before the card is accessed.
                        if (!scReader.isConnected()) {
                            try {
                                RKSVUtilsInternal.LogD(TAG, "No Standby => first connect but wrong => reconnect");
                                scReader.disconnect();
                                scReader = null;
                                scReader = CashRegisterSmartCardFactory.ConnectDevice(mCtx);
                                mReader = scReader;
                            } catch (Exception e) {
                                e.printStackTrace();
                                RKSVUtilsInternal.LogE(TAG, "No Standby => first connect but wrong => reconnect");
                            }
                        }
                        sc = CashRegisterSmartCardFactory.ConnectSmartCard(scReader);
                        mCertSerial = sc.getCertificateSerialHex();
                        mReader = scReader;
                    } else {
                        RKSVUtilsInternal.LogD(TAG, "No Standby => just connected");
                        scReader = mReader;
                        // A cached reader that has dropped its connection is replaced by a new one
                        // and stored back into mReader, so later calls reuse the replacement.
                        if (!scReader.isConnected()) {
                            justReconnected = false;
                            try {
                                RKSVUtilsInternal.LogD(TAG, "No Standby => just connected but wrong => reconnect");
                                scReader.disconnect();
                                mReader = null;
                                scReader = null;
                                scReader = CashRegisterSmartCardFactory.ConnectDevice(mCtx);
                                mReader = scReader;
                            } catch (Exception e) {
                                e.printStackTrace();
                                RKSVUtilsInternal.LogE(TAG, "No Standby => just connected but wrong => reconnect");
                            }
                        }
                        sc = CashRegisterSmartCardFactory.ConnectSmartCard(scReader);
                        if (mCertSerial == null || (mCertSerial != null && mCertSerial.length() == 0)) {
                            mCertSerial = sc.getCertificateSerialHex();
                        }
                    }
                }
            } catch (Exception e) {
                connectErr = true;
                e.printStackTrace();
                RKSVUtilsInternal.LogE(TAG, "Connecting to signature device failed");
                // In non-standby mode a reader already cached in mReader is kept open; only a
                // reader that was not cached is closed here.
                if (!mDeviceStandby && scReader != mReader) {
                    disconnectReader(scReader);
                }
            }

            // clean all \n\r
            if (mCertSerial != null) {
                mCertSerial = mCertSerial.replaceAll("\n\r", "");
            }

            output.mCertSerial = mCertSerial;
            // Dropping line-break sequences keeps the cash box id identical in the chain value,
            // the encrypted counter and the signed data.
            mCashBoxId = mCashBoxId.replaceAll("\n\r", "");

            // convert key from base64 string
            SecretKey key = RKSVUtilsInternal.convertBase64KeyToSecretKey(mAesKeyStr);

            long balanceDue = 0;
            String belegFachNumner = "";
            String verschluesselterAmountEntsprechend = "";
            String chainValWert = "";

            mStartTimeSign = System.currentTimeMillis();
            RKSVUtilsInternal.LogD(TAG, ">>>>>> start sign >>>>>>");

            float tempFloatNormal = 0;
            float tempFloatErmaessigt1 = 0;
            float tempFloatErmaessigt2 = 0;
            float tempFloatNull = 0;
            float tempFloatBesonders = 0;

            // TRA is the default session name; only type 3 swaps it for STO, and types 3 and 4 put
            // the encoded name where the encrypted turnover counter would go.
            String sessionName = "TRA";
            String sessionNameEncoded = RKSVUtils.base64Encode(sessionName.getBytes(), false);

            belegFachNumner = input.mBelegNummer;

            // prüfen ob der Receipt ein Rechnungsbeleg ist
            if (input.mType != 0) {
                if (input.mType == 1) {
                    output.mNewTurnOverVal = 0L;

                    chainValWert = RKSVUtilsInternal.calculateChainValue(null, mCashBoxId);
                    verschluesselterAmountEntsprechend = RKSVUtilsInternal.encryptTurnOverCounter(mCashBoxId, input.mBelegNummer, output.mNewTurnOverVal, key);
                } else if (input.mType == 2) {
                    balanceDue = input.mTurnOverVal;
                    chainValWert = RKSVUtilsInternal.calculateChainValue(input.mPrevReceiptVal, mCashBoxId);
                    verschluesselterAmountEntsprechend = RKSVUtilsInternal.encryptTurnOverCounter(mCashBoxId, input.mBelegNummer, balanceDue, key);
                } else if (input.mType == 3) {
                    // Each amount is rounded to two decimals: 12.346 becomes 1234.6, rounds to
                    // 1235, and dividing by 100 gives 12.35.
                    tempFloatNormal = (float) Math.round(input.mBetragSatzNormal* 100) / 100;
                    tempFloatErmaessigt1 = (float) Math.round(input.mBetragSatzErmaessigt1* 100) / 100;
                    tempFloatErmaessigt2 = (float) Math.round(input.mBetragSatzErmaessigt2 * 100) / 100;
                    tempFloatNull = (float) Math.round(input.mBetragSatzNull * 100) / 100;
                    tempFloatBesonders = (float) Math.round(input.mBetragSatzBesonders * 100) / 100;

                    // the encoded session name takes the place of the encrypted turnover counter
                    sessionName = "STO";
                    sessionNameEncoded = RKSVUtils.base64Encode(sessionName.getBytes(), false);

                    // The caller's input object is modified here, so passing the same input to
                    // sign twice adds the amounts twice.
                    input.mTurnOverVal += RKSVUtilsInternal.updateTurnOverCounter(input.mType, input.mBetragSatzNormal, input.mBetragSatzErmaessigt1, input.mBetragSatzErmaessigt2, input.mBetragSatzNull, input.mBetragSatzBesonders);
                    chainValWert = RKSVUtilsInternal.calculateChainValue(input.mPrevReceiptVal, mCashBoxId);
                    verschluesselterAmountEntsprechend = sessionNameEncoded;
                } else if (input.mType == 4) {
                    tempFloatNormal = (float) Math.round(input.mBetragSatzNormal* 100) / 100;
                    tempFloatErmaessigt1 = (float) Math.round(input.mBetragSatzErmaessigt1* 100) / 100;
                    tempFloatErmaessigt2 = (float) Math.round(input.mBetragSatzErmaessigt2 * 100) / 100;
                    tempFloatNull = (float) Math.round(input.mBetragSatzNull * 100) / 100;
                    tempFloatBesonders = (float) Math.round(input.mBetragSatzBesonders * 100) / 100;

                    sessionName = "TRA";
                    sessionNameEncoded = RKSVUtils.base64Encode(sessionName.getBytes(), false);

                    chainValWert = RKSVUtilsInternal.calculateChainValue(input.mPrevReceiptVal, mCashBoxId);
                    verschluesselterAmountEntsprechend = sessionNameEncoded;
                } else {
                    RKSVUtilsInternal.LogE(TAG, "falscher Beleg Type");
                    // An unknown type returns null; in non-standby mode the cached reader stays
                    // open for the next call.
                    if (mDeviceStandby) {
                        disconnectReader(scReader);
                    }
                    return null;
                }
            } else {
                tempFloatNormal = (float) Math.round(input.mBetragSatzNormal * 100) / 100;
                tempFloatErmaessigt1 = (float) Math.round(input.mBetragSatzErmaessigt1 * 100) / 100;
                tempFloatErmaessigt2 = (float) Math.round(input.mBetragSatzErmaessigt2 * 100) / 100;
                tempFloatNull = (float) Math.round(input.mBetragSatzNull * 100) / 100;
                tempFloatBesonders = (float) Math.round(input.mBetragSatzBesonders * 100) / 100;

                input.mTurnOverVal += RKSVUtilsInternal.updateTurnOverCounter(input.mType, input.mBetragSatzNormal, input.mBetragSatzErmaessigt1, input.mBetragSatzErmaessigt2, input.mBetragSatzNull, input.mBetragSatzBesonders);
                chainValWert = RKSVUtilsInternal.calculateChainValue(input.mPrevReceiptVal, mCashBoxId);
                verschluesselterAmountEntsprechend = RKSVUtilsInternal.encryptTurnOverCounter(mCashBoxId, input.mBelegNummer, input.mTurnOverVal, key);
            }

            RKSVUtilsInternal.LogD(TAG, "Datum: " + input.mBelegDatumUhrzeit.toString());
            RKSVUtilsInternal.LogD(TAG, "Type: " + input.mType);
            RKSVUtilsInternal.LogD(TAG, "Belegnummer: " + belegFachNumner);
            RKSVUtilsInternal.LogD(TAG, "Beleg-Satz-Normal: " + tempFloatNormal);
            RKSVUtilsInternal.LogD(TAG, "Beleg-Satz-Ermaessigt1: " + tempFloatErmaessigt1);
            RKSVUtilsInternal.LogD(TAG, "Beleg-Satz-Ermaessigt2: " + tempFloatErmaessigt2);
            RKSVUtilsInternal.LogD(TAG, "Beleg-Satz-Null: " + tempFloatNull);
            RKSVUtilsInternal.LogD(TAG, "Beleg-Satz-Besonders: " + tempFloatBesonders);

            // create data to be signed
            String machineCode = RKSVUtilsInternal.getDataToBeSigned(
                    mCashBoxId,
                    belegFachNumner,
                    input.mBelegDatumUhrzeit,
                    tempFloatNormal,
                    tempFloatErmaessigt1,
                    tempFloatErmaessigt2,
                    tempFloatNull,
                    tempFloatBesonders,
                    verschluesselterAmountEntsprechend,
                    mCertSerial,
                    chainValWert);

            // sign data
            RKSVDepData signData = RKSVUtilsInternal.signMachineCodeRepOfReceipt(sc, machineCode, connectErr, justReconnected, mCardPin);
            // A null sc from a failed connection is handed to signMachineCodeRepOfReceipt together
            // with connectErr.
            output.mSignedJWSCompactRep = signData.mSignedJWSCompactRep;
            // The returned counter is always taken from input.mTurnOverVal, which is already
            // updated for types 0 and 3 and unchanged for the others.
            output.mNewTurnOverVal = input.mTurnOverVal;
            // Status is true when the signing step reports zero or a negative value, and false for
            // any positive value.
            output.mStatus = signData.mStatus <= 0;

            // The certificate is read from the card only when requested, and it is packaged with
            // the AES key string and the cached serial.
            if (input.mRequestCryptographicMaterialContainer) {
                // transform cert to Base64 String
                String base64Cert = RKSVUtils.base64Encode(sc.getCertificate().getEncoded(), false);
                base64Cert = base64Cert.replaceAll("\n\r", "");
                CertificateOrPublicKeyMap certMap = new CertificateOrPublicKeyMap(mCertSerial, "CERTIFICATE", base64Cert);

                output.mCryptographicMaterialContainer = new CryptographicMaterialContainer(mAesKeyStr, certMap);
            }

            RKSVUtilsInternal.LogD(TAG, ">>>>>> end sign >>>>>>, time: " + (System.currentTimeMillis() - mStartTimeSign) + "ms");

            if (scReader != null) {
                try {
                    // In non-standby mode the reader is returned still open so the next sign call
                    // can reuse it through mReader.
                    if (!mDeviceStandby) {
                        return output;
                    }

                    // disconnect
                    RKSVUtilsInternal.LogD(TAG, "Disconnecting signature device");
                    scReader.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    RKSVUtilsInternal.LogE(TAG, "Disconnecting signature device");
                }
            }

            return output;

        } catch (Exception e) {
            e.printStackTrace();
            RKSVUtilsInternal.LogE(TAG, e.getMessage());
            if (mDeviceStandby) {
                disconnectReader(scReader);
            }
        }

        return null;
    }

    /**
     * Closes the given reader while ignoring a null reader and logging any failure, so cleanup
     * never throws into sign.
     */
    private void disconnectReader(AbstractSmartCardReader reader) {
        if (reader == null) {
            return;
        }
        try {
            RKSVUtilsInternal.LogD(TAG, "Disconnecting signature device");
            reader.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            RKSVUtilsInternal.LogE(TAG, "Disconnecting signature device");
        }
    }
}
