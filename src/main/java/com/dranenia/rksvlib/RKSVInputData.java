/*
 * Mutable holder for one set of inputs: a long running total, the previous JWS compact string, a
 * number, a timestamp, five float amounts, a type code and a flag asking for the cryptographic
 * material container. Values come from the full constructor or from the setters one at a time.
 * There are no getters, so only subclasses or code in this package can read the protected fields.
 */
package com.dranenia.rksvlib;

import java.util.Date;

public class RKSVInputData {

    /**
     * Codes meant for mType. The constructor and setType accept any int without checking it
     * against these five values.
     */
    public final static int BELEG_STANDART = 0;
    public final static int BELEG_START = 1;
    public final static int BELEG_NULL = 2;
    public final static int BELEG_STORNO = 3;
    public final static int BELEG_TRAINING = 4;

    /**
     * Float constants named after the five amount fields below. Those fields still start at zero
     * and only take what the constructor or setters pass in.
     */
    public static final float BETRAG_SATZ_NORMAL_TAX = 20;
    public static final float BETRAG_SATZ_NORMAL_ERMAESSIGT1 = 10;
    public static final float BETRAG_SATZ_NORMAL_ERMAESSIGT2 = 13;
    public static final float BETRAG_SATZ_NORMAL_NULL = 0;
    public static final float BETRAG_SATZ_NORMAL_BESONDERS = 19;


    /**
     * A fresh object starts with zero turnover, null strings and date, zero amounts, type
     * BELEG_STANDART and the flag false.
     */
    protected long mTurnOverVal = 0;
    /**
     * Written by setLastSignedJWSCompactRep and by the constructor's lastSignedJWSCompactRep
     * parameter.
     */
    protected String mPrevReceiptVal = null;
    protected String mBelegNummer = null;

    /**
     * Stored by reference, so later changes to the Date the caller passed in show up here.
     */
    protected Date mBelegDatumUhrzeit = null;

    /**
     * Amounts are floats, so a value such as 0.1 is held only approximately.
     */
    protected float mBetragSatzNormal = 0;
    protected float mBetragSatzErmaessigt1 = 0;
    protected float mBetragSatzErmaessigt2 = 0;
    protected float mBetragSatzNull = 0;
    protected float mBetragSatzBesonders = 0;

    protected int mType = BELEG_STANDART;

    protected boolean mRequestCryptographicMaterialContainer = false;

    public RKSVInputData() {

    }

    /**
     * Assigns every field in one call. The five amounts share the float type, so the compiler
     * cannot catch them being passed in the wrong order.
     */
    public RKSVInputData(long turnOverValue,
                         String lastSignedJWSCompactRep,
                         String belegnummer,
                         Date belegDatumUhrzeit,
                         float betragSatzNormal,
                         float betragSatzErmaessigt1,
                         float betragSatzErmaessigt2,
                         float betragSatzNull,
                         float betragSatzBesonders,
                         int type,
                         boolean requestCryptographicMaterialContainer) {
        mTurnOverVal = turnOverValue;
        mPrevReceiptVal = lastSignedJWSCompactRep;
        mBelegNummer = belegnummer;
        mBelegDatumUhrzeit = belegDatumUhrzeit;
        mBetragSatzNormal = betragSatzNormal;
        mBetragSatzErmaessigt1 = betragSatzErmaessigt1;
        mBetragSatzErmaessigt2 = betragSatzErmaessigt2;
        mBetragSatzNull = betragSatzNull;
        mBetragSatzBesonders = betragSatzBesonders;
        mType = type;
        mRequestCryptographicMaterialContainer = requestCryptographicMaterialContainer;
    }

    public void setTurnOverVal(long value) {
        mTurnOverVal = value;
    }

    public void setLastSignedJWSCompactRep(String jwsCompactRep) {
        mPrevReceiptVal = jwsCompactRep;
    }

    public void setBelegNummer(String belegnummer) {
        mBelegNummer = belegnummer;
    }

    public void setBelegDatumUhrzeit(Date belegDatumUhrzeit) {
        mBelegDatumUhrzeit = belegDatumUhrzeit;
    }

    public void setBetragSatzNormal(float betragSatzNormal) {
        mBetragSatzNormal = betragSatzNormal;
    }

    public void setBetragSatzErmaessigt1(float betragSatzErmaessigt1) {
        mBetragSatzErmaessigt1 = betragSatzErmaessigt1;
    }

    public void setBetragSatzErmaessigt2(float betragSatzErmaessigt2) {
        mBetragSatzErmaessigt2 = betragSatzErmaessigt2;
    }

    public void setBetragSatzNull(float betragSatzNull) {
        mBetragSatzNull = betragSatzNull;
    }

    public void setBetragSatzBesonders(float betragSatzBesonders) {
        mBetragSatzBesonders = betragSatzBesonders;
    }

    /**
     * Stores the code as given. Values outside 0 to 4 are not rejected.
     */
    public void setType(int type) {
        mType = type;
    }

    public void setRequestCryptographicMaterialContainer(boolean requestCryptographicMaterialContainer) {
        mRequestCryptographicMaterialContainer = requestCryptographicMaterialContainer;
    }

}
