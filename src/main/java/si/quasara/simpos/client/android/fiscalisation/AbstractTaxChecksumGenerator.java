/*
 * Holds the inputs that checksum generators share (context, business premise ID, tax number,
 * workstation ID and signer) as protected fields for subclasses, which supply generate.
 */
package si.quasara.simpos.client.android.fiscalisation;

import android.content.Context;

import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;

@SuppressWarnings("unused")
public abstract class AbstractTaxChecksumGenerator implements TaxChecksumGenerator {

    protected Context context;
    protected String businessPremiseId;
    protected long taxNumber;
    protected String workstationId;
    /**
     * May be null, because AbstractFiscalisationManager passes null for micropos brands.
     */
    protected SigningHelper signingHelper;

    public AbstractTaxChecksumGenerator(Context context, String businessPremiseId,
                                        long taxNumber, String workstationId, SigningHelper signingHelper) {
        this.context = context;
        this.businessPremiseId = businessPremiseId;
        this.taxNumber = taxNumber;
        this.workstationId = workstationId;
        this.signingHelper = signingHelper;
    }

    public String getBusinessPremiseId() {
        return businessPremiseId;
    }

    public String getWorkstationId() {
        return workstationId;
    }
}
