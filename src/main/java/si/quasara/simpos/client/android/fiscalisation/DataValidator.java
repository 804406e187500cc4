/*
 * Static checks for fiscalisation inputs that throw FiscalistionDataValidationException with a
 * localised message on failure and return silently otherwise. VAT IDs go through the validator
 * from TaxNumberValidatorProvider, and the message depends on whether a vendor or a sales agent ID
 * was checked. Organisation unit and workstation IDs only need to be non-null and non-empty.
 */
package si.quasara.simpos.client.android.fiscalisation;

import android.content.Context;

import si.quasara.simpos.client.android.R;
import si.quasara.simpos.client.android.TaxNumberValidatorProvider;

@SuppressWarnings("unused")
public class DataValidator {

    private static int getInvalidMessageResId(VatIdType vatIdType) {
        switch (vatIdType) {
            case VENDOR:
                return R.string.invalid_vendor_vat_id;
            // Through the default branch, any constant other than VENDOR gets the sales-agent
            // message.
            case SALES_AGENT://fall through
            default:
                return R.string.invalid_sales_agent_vat_id;
        }
    }

    public static void validateSalesAgentVatId(Context context, String vatId) {
        validateTaxNumber(context, vatId, VatIdType.SALES_AGENT);
    }

    public static void validateVendorVatId(Context context, String vatId) {
        validateTaxNumber(context, vatId, VatIdType.VENDOR);
    }

    private static void validateTaxNumber(Context context, String vatId, VatIdType vatIdType) {
        if (!TaxNumberValidatorProvider.getValidator().isValid(vatId)) {
            throw new FiscalistionDataValidationException(context.getString(getInvalidMessageResId(vatIdType)));
        }
    }

    public static void validateOrganisationUnitId(Context context, String orgUnitId) {
        // Whitespace-only IDs pass, since only null and zero length are rejected.
        if (orgUnitId == null || orgUnitId.length() == 0) {
            throw new FiscalistionDataValidationException(context.getString(R.string.invalid_org_unit_id));
        }
    }

    public static void validateWokstationId(Context context, String wokstationId) {
        if (wokstationId == null || wokstationId.length() == 0) {
            throw new FiscalistionDataValidationException(context.getString(R.string.invalid_workstation_id));
        }
    }

    private enum VatIdType {
        VENDOR, SALES_AGENT
    }
}
