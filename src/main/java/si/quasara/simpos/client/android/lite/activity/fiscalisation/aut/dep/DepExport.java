/*
 * Builds the object that Gson writes out as the export JSON. It holds exactly one group, which
 * contains the tax reference of every invoice in the given date interval that has one.
 */
package si.quasara.simpos.client.android.lite.activity.fiscalisation.aut.dep;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;

public class DepExport {

    @SerializedName("Belege-Gruppe")
    List<DepInvoiceGroup> invoiceGroups = new ArrayList<>();

    public DepExport(Context context, DateTimeInterval dateInterval) {
        List<String> jwsSignatures = getJwsSignatures(context, dateInterval);
        DepInvoiceGroup invoiceGroup = new DepInvoiceGroup(jwsSignatures);
        invoiceGroups.add(invoiceGroup);
    }

    private List<String> getJwsSignatures(Context context, DateTimeInterval dateInterval) {
        List<String> jwsSignatures = new ArrayList<>();

        // Only orders closed as INVOICE within the interval are read. An order whose tax reference
        // is null or empty is skipped, so an interval with no such references yields an empty list
        // rather than null.
        List<Order> orders = new OrderEntityManager(context).findAll(ClosingDocumentType.INVOICE, dateInterval);
        for (Order order : orders) {
            String taxReference = order.getTaxReference();

            if (!StringUtils.isEmptyOrNull(taxReference)) {
                jwsSignatures.add(taxReference);
            }
        }

        return jwsSignatures;
    }
}
