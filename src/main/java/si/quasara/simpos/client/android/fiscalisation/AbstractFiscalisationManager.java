/*
 * Supplies the shared validation and tax-checksum plumbing for fiscalisation managers and leaves
 * the country-specific generator to subclasses. validate checks the order's sales agent and then
 * the vendor VAT ID. validatePosSettings checks the organisation unit and workstation IDs read
 * from FiscalisationIdsProvider, and failures are raised as FiscalistionDataValidationException.
 * getTaxChecksum loads PosSettings, gathers the vendor tax number, both IDs and an optional
 * SigningHelper, and passes them to the abstract provideTaxChecksumGenerator, whose generator
 * produces the checksum for the order.
 */
package si.quasara.simpos.client.android.fiscalisation;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;

import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.R;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;

@SuppressWarnings("unused")
public abstract class AbstractFiscalisationManager implements FiscalisationManager {

    /**
     * Shared-preferences key that holds a FiscalisationType constant name, read by
     * getFiscalisationType.
     */
    public static final String FISCALISATION_TYPE_PREFERENCE_KEY = "simpos_fiscalisation_type_preference_key";

    protected void validateVendor(Vendor vendor, Context context) {
        DataValidator.validateVendorVatId(context, vendor.getTaxNumber());
    }

    protected void validateSalesAgent(Party salesAgent, Context context) {
        // A missing agent gets the same message as an invalid agent VAT ID, so it fails here
        // before getVatId is called.
        if (salesAgent == null) {
            throw new FiscalistionDataValidationException(context.getString(R.string.invalid_sales_agent_vat_id));
        }
        // The VAT ID goes through StringUtils.extractDigits first, so the validator sees that
        // reduced form rather than the raw stored text.
        final String vatId = StringUtils.extractDigits(salesAgent.getVatId());
        DataValidator.validateSalesAgentVatId(context, vatId);
    }

    @Override
    public void validate(Order order, Context context) throws IOException {
        // The sales agent is checked before the vendor, so an order that fails both reports the
        // agent error.
        validateSalesAgent(order.getSalesAgent(), context);
        validateVendor(VendorProvider.getVendor(context), context);
    }

    @Override
    public void validateReceiptHeader(Context context) {
        // do nothing
    }

    @Override
    public void validatePosSettings(PosSettings posSettings, Context context) {
        FiscalisationIdsProvider fiscalisationIdsProvider = new FiscalisationIdsProvider(context);
        String orgUnitId = fiscalisationIdsProvider.getOrgUnitId();
        DataValidator.validateOrganisationUnitId(context, orgUnitId);
        String workstationId = fiscalisationIdsProvider.getWorkstationId();
        DataValidator.validateWokstationId(context, workstationId);
    }

    /**
     * Falls back to SLO when the key is unset; valueOf throws IllegalArgumentException if the
     * stored text names no constant.
     */
    protected FiscalisationType getFiscalisationType(Context context) {
        return FiscalisationType.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(FISCALISATION_TYPE_PREFERENCE_KEY, FiscalisationType.SLO.name()));
    }

    protected TaxChecksumGenerator getTaxChecksumGenerator(Context context, PosSettings posSettings) throws IOException {
        // Long.parseLong throws NumberFormatException if the extracted text is empty or too long
        // for a long.
        long taxNumber = Long.parseLong(StringUtils.extractDigits(VendorProvider.getVendor(context).getTaxNumber()));
        FiscalisationIdsProvider idsProvider = new FiscalisationIdsProvider(context);
        String orgUnitId = idsProvider.getOrgUnitId();
        String workstationId = idsProvider.getWorkstationId();
        // Micropos brands get a null SigningHelper, so generators built for them receive no
        // signer.
        SigningHelper signingHelper = Branding.getBrand().isMicropos() ? null : SigningHelper.getInstance(context);
        return provideTaxChecksumGenerator(context, taxNumber,
                orgUnitId, workstationId, signingHelper);
    }

    @Override
    public String getTaxChecksum(Context context, Order order) {
        try {
            return getTaxChecksumGenerator(context,
                    new PosSettingsEntityManager(context).load()).generate(order);
        } catch (IOException e) {
            // An IOException from building the generator is rethrown unchecked, because the
            // interface method declares no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isBackgroungFiscalisationNeeded() {
        // By default no background fiscalisation is requested; subclasses may override this.
        return false;
    }

    /**
     * Subclass hook that builds the country-specific generator from the values gathered by
     * getTaxChecksumGenerator; signingHelper may be null.
     */
    protected abstract TaxChecksumGenerator provideTaxChecksumGenerator(Context context, long taxNumber,
                                                                        String orgUnitId, String workstationId, SigningHelper signingHelper);
}
