/*
 * Lists the special invoice kinds and maps each one to its localized document name.
 */
package si.quasara.simpos.client.android.data.order;

import android.content.Context;

import si.quasara.simpos.client.android.data.R;

public enum SpecialInvoiceType {
    START,
    SUM,
    MONTH,
    YEAR,
    CLOSE,
    STANDARD,
    VOID,
    TRAINING;

    /**
     * STANDARD has no case of its own and falls to the generic invoice name, as would any later
     * constant without a case.
     */
    public String getDocumentName(Context context) {

        switch (this) {
            case START:
                return context.getString(R.string.start_invoice);
            case SUM:
                return context.getString(R.string.sum_invoice);
            case MONTH:
                return context.getString(R.string.month_invoice);
            case YEAR:
                return context.getString(R.string.year_invoice);
            case CLOSE:
                return context.getString(R.string.close_invoice);
            case VOID:
                return context.getString(R.string.void_invoice_doc_name);
            case TRAINING:
                return context.getString(R.string.training_invoice);
            default:
                return context.getString(R.string.invoice);
        }
    }
}
