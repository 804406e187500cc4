/*
 * Builds the registration message for one closed Order in its constructor from three parts. The
 * parts are a new Header, a Data filled from the vendor's tax number and the ids from
 * FiscalisationIdsProvider, and ValidationCodes computed from a PkpItems of the same values. The
 * Context is needed to look up the vendor and the ids, and to encode the codes.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data.request;

import android.content.Context;

import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.fiscalisation.cz.data.PkpItems;

public class RegSaleDataMessage {


    private Header header;

    private Data data;

    private ValidationCodes validationCodes;


    public RegSaleDataMessage(Context ctxt, Order order) {

        FiscalisationIdsProvider fiscalisationIdsProvider = new FiscalisationIdsProvider(ctxt);

        String vatNum = VendorProvider.getVendor(ctxt).getTaxNumber();
        String workstationId = fiscalisationIdsProvider.getWorkstationId();
        String orgUnitId = fiscalisationIdsProvider.getOrgUnitId();
        InvoiceSummary invoiceSummary = new InvoiceSummary(order);
        header = new Header();
        // Passes an empty appointing VAT number, so isAppointingVatNumber is false, and sets the
        // simplified regime to false. Long.parseLong throws NumberFormatException if the
        // provider's orgUnitId is not numeric.
        data = new Data(vatNum, "", Long.parseLong(orgUnitId),
                workstationId, invoiceSummary, false);
        // Uses the provider's ids rather than the ids on the order's closing document number, so
        // the codes cover the same premise and register that Data reports.
        validationCodes = new ValidationCodes(ctxt, new PkpItems(vatNum, orgUnitId, workstationId, order));

    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public ValidationCodes getValidationCodes() {
        return validationCodes;
    }

    public void setValidationCodes(ValidationCodes validationCodes) {
        this.validationCodes = validationCodes;
    }


}
