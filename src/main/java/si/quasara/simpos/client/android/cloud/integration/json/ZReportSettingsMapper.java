/*
 * Reads the Z-report options block into ZReportSettings; PosSettingsMapper calls it for its nested
 * zReportSettings object. Fifteen boolean flags are required, and a day-boundary timestamp is
 * optional. Unlike the other entity mappers here, it does not extend JSONEntityMapper.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import si.quasara.android.commons.json.TimestampTypeAdapter;
import si.quasara.simpos.client.android.data.ZReportSettings;

public class ZReportSettingsMapper {

    public ZReportSettings getEntity(JSONObject jsonObject) throws JSONException {
        try {
            ZReportSettings zReportSettings = new ZReportSettings();

            // Any missing flag throws JSONException, which also propagates out of
            // PosSettingsMapper.getEntity. The whole settings import then fails rather than
            // defaulting that flag.
            zReportSettings.setHideCashPaymentOnZReport(jsonObject.getBoolean("hideCashPaymentOnZReport"));
            zReportSettings.setPrintCancelledInvoicesDetailsOnZReport(jsonObject.getBoolean("printCancelledInvoicesDetailsOnZReport"));
            zReportSettings.setPrintCancelledInvoicesOnZReport(jsonObject.getBoolean("printCancelledInvoicesOnZReport"));
            zReportSettings.setPrintDispatchDocumentsOnZReport(jsonObject.getBoolean("printDispatchDocumentsOnZReport"));
            zReportSettings.setPrintInternalOrdersOnZReport(jsonObject.getBoolean("printInternalOrdersOnZReport"));
            zReportSettings.setPrintInvoiceNumbersOnZReport(jsonObject.getBoolean("printInvoiceNumbersOnZReport"));
            zReportSettings.setPrintProductTypeGroupsReportOnZReport(jsonObject.getBoolean("printProductTypeGroupsReportOnZReport"));
            zReportSettings.setPrintReceiptDiscountsWithUserData(jsonObject.getBoolean("printReceiptDiscountsWithUserData"));
            zReportSettings.setPrintRepresentationOnZReport(jsonObject.getBoolean("printRepresentationOnZReport"));
            zReportSettings.setPrintSalesIntervalOnZReport(jsonObject.getBoolean("printSalesIntervalOnZReport"));
            zReportSettings.setPrintTaxesByPaymentMethodsOnZReport(jsonObject.getBoolean("printTaxesByPaymentMethodsOnZReport"));
            zReportSettings.setPrintUsersDataOnZReport(jsonObject.getBoolean("printUsersDataOnZReport"));
            zReportSettings.setPrintWriteOffOnZReport(jsonObject.getBoolean("printWriteOffOnZReport"));
            // This flag is read from the nested block. PosSettingsMapper separately reads a flag
            // with the same name from the outer settings object, so the two values can differ.
            zReportSettings.setPrintZReportAtEndOfSale(jsonObject.getBoolean("printZReportAtEndOfSale"));
            zReportSettings.setShowRevenueOnZReport(jsonObject.getBoolean("showRevenueOnZReport"));

            TimestampTypeAdapter adapter = new TimestampTypeAdapter();
            // A missing or null boundary stays null. Otherwise the text is parsed by
            // TimestampTypeAdapter, and a parse failure surfaces as a RuntimeException wrapping
            // the ParseException, not as a JSONException.
            zReportSettings.setDayBoundary(jsonObject.isNull("dayBoundary") ? null : adapter.deserialize(jsonObject.getString("dayBoundary")));

            return zReportSettings;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }
}
