package com.dranenia.rksvlib.internal;

/**
 * Result of signing one receipt: the JWS compact representation as it goes into the DEP, and a
 * status that is 0 or less on success.
 */
public class RKSVDepData {
    public int mStatus;
    public String mSignedJWSCompactRep;
}
