/*
 * Invoice variant that adds a VAT number under the header, replaces the org unit block with
 * workstation, org unit and fiscalisation mode lines, and uses "PKP" as the tax reference label
 * when there is no tax reference.
 */
package si.quasara.android.commons.printer.prints;

import android.content.Context;

import si.quasara.android.commons.R;
import si.quasara.android.commons.printer.DraftPrinter;

public class CzInvoiceDraftPrint extends InvoiceDraftPrint {

    public CzInvoiceDraftPrint(Context context) {
        super(context);
    }

    @Override
    protected void printHeader(DraftPrinter printer) {
        super.printHeader(printer);
        // Printed right after the base header and followed by a blank line.
        addData(context.getString(R.string.vat_number) + " " + getVatNumber());
        addNewLine();
    }

    @Override
    protected void printOrgUnitAndWorkStationDetails(DraftPrinter draftPrinter){
        addNewLine();
        addData(draftPrinter.getLeftRightLine(context.getString(R.string.workstation_id) + " ", getWorkstationId()));
        addData(draftPrinter.getLeftRightLine(context.getString(R.string.org_unit_id) + " ", getOrgUnitId()));
        addData(draftPrinter.getLeftRightLine(context.getString(R.string.fiscalisation_mode_label) + " ", getFiscalisationMode()));
    }

    private String getFiscalisationMode(){
        // Always returns the normal mode label; no other mode is chosen here.
        return context.getString(R.string.fiscalisation_mode_normal);
    }

    private String pkp;

    public void setPkp(String pkp) {
        this.pkp = pkp;
    }

    @Override
    protected String getEmptyTaxReferenceAlternative() {
        // Stands in when there is no tax reference, and stays null until setPkp is called.
        return pkp;
    }

    @Override
    protected String getTaxReferenceName() {
        return hasTaxReference() ? super.getTaxReferenceName() : "PKP";
    }
}
