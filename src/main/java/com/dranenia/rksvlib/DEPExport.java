/*
 * Wraps the BelegGruppe array that JSONUtils writes under the "Belege-Gruppe" key.
 */
package com.dranenia.rksvlib;

public class DEPExport {

    private BelegGruppe[] belegGruppe = null;

    public DEPExport(BelegGruppe[] belegGruppe) {
        this.belegGruppe = belegGruppe;
    }

    public BelegGruppe[] getBelegGruppe() {
        return belegGruppe;
    }
}
