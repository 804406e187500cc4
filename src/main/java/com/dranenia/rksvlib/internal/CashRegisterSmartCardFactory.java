package com.dranenia.rksvlib.internal;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Connects the USB reader and the signature card in it.
 */
public class CashRegisterSmartCardFactory {

    private static final String TAG = "CashRegisterSmartCardFactory";

    /**
     * Connects the first supported USB reader. Throws when there is none.
     */
    public static AbstractSmartCardReader ConnectDevice(Context ctx) throws SmardCardReaderException {
        AbstractSmartCardReader reader = new ACR39T();
        reader.connect(ctx);
        return reader;
    }

    /**
     * Throws when the reader gives no answer-to-reset, i.e. holds no card.
     */
    public static ICashRegisterSmartCard ConnectSmartCard(AbstractSmartCardReader reader) throws SmardCardReaderException {
        ATR atr = reader.getAtr();
        if (atr == null) {
            throw new SmardCardReaderException("No smart card in the reader");
        }
        RKSVUtilsInternal.LogD(TAG, "ATR: " + SmartCardUtil.byteArrayToHexString(atr.getBytes()));
        return new SignatureCard(reader);
    }

    /**
     * An ISO 7816 signature card: the signature application is selected by its AID, the
     * certificate is read from its elementary file, the PIN is checked with VERIFY and the hash
     * is signed with PERFORM SECURITY OPERATION / COMPUTE DIGITAL SIGNATURE.
     */
    private static class SignatureCard implements ICashRegisterSmartCard {

        private static final byte[] DF_SIG = {(byte) 0xD0, 0x40, 0x00, 0x00, 0x17, 0x00, 0x12, 0x01};
        private static final byte[] EF_CERTIFICATE = {(byte) 0xC0, 0x00};
        private static final int PIN_REFERENCE = 0x81;
        private static final int SW_OK = 0x9000;
        private static final int CHUNK = 0xC0;

        private final AbstractSmartCardReader reader;
        private X509Certificate certificate;

        SignatureCard(AbstractSmartCardReader reader) {
            this.reader = reader;
        }

        @Override
        public String getCertificateSerialHex() throws SmardCardReaderException {
            return getCertificate().getSerialNumber().toString(16);
        }

        @Override
        public X509Certificate getCertificate() throws SmardCardReaderException {
            if (certificate == null) {
                selectSignatureApplication();
                send(0x00, 0xA4, 0x02, 0x0C, EF_CERTIFICATE, 0, "select certificate");
                // The DER header (30 82 hi lo) gives the length of the whole certificate.
                ByteArrayOutputStream der = new ByteArrayOutputStream();
                int length = Integer.MAX_VALUE;
                while (der.size() < length) {
                    int offset = der.size();
                    byte[] chunk = send(0x00, 0xB0, offset >> 8, offset & 0xff, null, Math.min(CHUNK, length - offset), "read certificate");
                    if (chunk.length == 0) {
                        break;
                    }
                    der.write(chunk, 0, chunk.length);
                    if (offset == 0 && chunk.length >= 4) {
                        length = 4 + (((chunk[2] & 0xff) << 8) | (chunk[3] & 0xff));
                    }
                }
                try {
                    certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                            .generateCertificate(new ByteArrayInputStream(der.toByteArray()));
                } catch (CertificateException e) {
                    throw new SmardCardReaderException("Certificate on the card can't be read: " + e.getMessage());
                }
            }
            return certificate;
        }

        @Override
        public byte[] signHash(byte[] sha256Hash, String pin) throws SmardCardReaderException {
            selectSignatureApplication();
            send(0x00, 0x20, 0x00, PIN_REFERENCE, pinBlock(pin), 0, "verify PIN");
            return send(0x00, 0x2A, 0x9E, 0x9A, sha256Hash, 256, "sign");
        }

        private void selectSignatureApplication() throws SmardCardReaderException {
            send(0x00, 0xA4, 0x04, 0x00, DF_SIG, 0, "select signature application");
        }

        /**
         * ISO 9564 format 2: 0x2 and the digit count, then the digits as BCD padded with F to
         * eight bytes. "123456" gives 26 12 34 56 FF FF FF FF.
         */
        private static byte[] pinBlock(String pin) throws SmardCardReaderException {
            if (pin == null || !pin.matches("[0-9]{4,12}")) {
                throw new SmardCardReaderException("The PIN must have 4 to 12 digits");
            }
            StringBuilder nibbles = new StringBuilder("2").append(Integer.toHexString(pin.length())).append(pin);
            while (nibbles.length() < 16) {
                nibbles.append('F');
            }
            byte[] block = new byte[8];
            for (int i = 0; i < 8; i++) {
                block[i] = (byte) Integer.parseInt(nibbles.substring(2 * i, 2 * i + 2), 16);
            }
            return block;
        }

        private byte[] send(int cla, int ins, int p1, int p2, byte[] data, int ne, String what) throws SmardCardReaderException {
            ResponseAPDU response = reader.transmit(new CommandAPDU(cla, ins, p1, p2, data, ne));
            if (response.getSW() != SW_OK) {
                throw new SmardCardReaderException(what + " failed, SW " + Integer.toHexString(response.getSW()));
            }
            return response.getData();
        }
    }
}
