/*
 * Plain holder for one group: a signature certificate string, an array of certification-authority
 * strings and an array of compact entries. Arrays are stored and returned by reference, so a
 * caller's later edits show up in JSONUtils output.
 */
package com.dranenia.rksvlib;

public class BelegGruppe {

    private String Signaturzertifikat;
    private String[] Zertifizierungsstellen;
    private String[] Belege_kompakt;

    public BelegGruppe() {
    }

    public BelegGruppe(String signaturzertifikat, String[] zertifizierungsstellen, String[] belege_kompakt) {
        this.Signaturzertifikat = signaturzertifikat;
        this.Zertifizierungsstellen = zertifizierungsstellen;
        this.Belege_kompakt = belege_kompakt;
    }

    public String getSignaturzertifikat() {
        return Signaturzertifikat;
    }

    public String[] getZertifizierungsstellen() {
        return Zertifizierungsstellen;
    }

    public String[] getBelege_kompakt() {
        return Belege_kompakt;
    }
}
