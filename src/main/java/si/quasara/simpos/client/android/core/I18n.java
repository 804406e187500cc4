/*
 * Maps a closing document type to its localized plain name from the app's string resources.
 */
package si.quasara.simpos.client.android.core;

import android.content.Context;

import si.quasara.simpos.client.android.data.order.ClosingDocumentType;

public class I18n {

    public static String i18n(Context context, ClosingDocumentType documentType) {
        switch (documentType) {
            case INVOICE:
                return context.getString(R.string.invoice_plain);

            case DISPATCH_DOCUMENT:
                return context.getString(R.string.dispatch_document_plain);

            case REPRESENTATION:
                return context.getString(R.string.representation_plain);

            default:
                // Any other ClosingDocumentType value has no string here and is rejected rather
                // than returned as null.
                throw new IllegalArgumentException("Unknown closign document type " + documentType);
        }
    }
}
