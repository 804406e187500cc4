package com.dranenia.rksvlib;

/**
 * Read-only result holder with a turnover value, a signed JWS compact string, an optional material
 * container, a certificate serial and a status flag. With no setters, the fields stay 0, null or
 * false until subclasses or package code assign them.
 */
public class RKSVOutputData {

    protected long mNewTurnOverVal;
    protected String mSignedJWSCompactRep;
    protected CryptographicMaterialContainer mCryptographicMaterialContainer;
    protected String mCertSerial;

    protected boolean mStatus;

    public long getNewTurnOverVal(){return mNewTurnOverVal;}
    public String getSignedJWSCompactRep(){return mSignedJWSCompactRep;}
    public CryptographicMaterialContainer getCryptographicMaterialContainer(){return mCryptographicMaterialContainer;}
    public String getCertSerial(){return mCertSerial;}
    public boolean getStatus(){return mStatus;}

}
