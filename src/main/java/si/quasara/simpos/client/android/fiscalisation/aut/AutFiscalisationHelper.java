/*
 * Connects order data to the RKSVSignature signer and to the order store. getSigner builds a
 * signer from the ids that FiscalisationIdsProvider returns, and requestUsbPermission uses one to
 * ask for USB access only when it is not already granted. The two order queries each open a new
 * OrderEntityManager: one checks whether any START special invoice exists, and one returns the tax
 * reference of the previous closed invoice. Signature strings are judged by their third
 * dot-separated part.
 */
package si.quasara.simpos.client.android.fiscalisation.aut;

import android.content.Context;

import com.dranenia.rksvlib.RKSVSignature;

import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.order.SpecialInvoiceType;
import si.quasara.simpos.client.android.db.OrderEntityManager;

public class AutFiscalisationHelper {

    public static RKSVSignature getSigner(final Context context) {
        FiscalisationIdsProvider idsProvider =
                new FiscalisationIdsProvider(context);

        // A new provider and a new signer are created on every call, and nothing is cached here.
        return new RKSVSignature(context, idsProvider.getWorkstationId(),
                idsProvider.getAesKey(), true, idsProvider.getSignatureCardPin());
    }

    public static void requestUsbPermission(final Context context) {
        RKSVSignature signer = getSigner(context);
        if (!signer.RKSVhasUSBPermission()) {
            signer.RKSVRequestUSBPermission();
        }
    }

    public static boolean isStartInvoiceIssued(final Context context) {
        OrderEntityManager orderDb = getOrderEntityManager(context);
        return !orderDb.findSpecialInvoices(SpecialInvoiceType.START).isEmpty();
    }

    public static String getChainingValue(final Context context, final Order currentOrder) {
        OrderEntityManager orderDb = getOrderEntityManager(context);
        // Null when there is no earlier closed INVOICE before currentOrder, such as for the first
        // invoice, so callers must handle a null chaining value.
        Order previous = orderDb.findPreviousClosed(ClosingDocumentType.INVOICE, currentOrder);
        return previous == null ? null : previous.getTaxReference();
    }

    private static OrderEntityManager getOrderEntityManager(final Context context) {
        return new OrderEntityManager(context);
    }

    public static boolean isSignatureError(final String signature) {
        // a missing signature, or one whose signature part is the failure marker, counts as an error
        if (!StringUtils.isEmptyOrNull(signature)) {
            // The comparison against the fixed marker ignores case. A non-empty signature without
            // exactly three parts gets "" from extractSignature and so is not counted as an error.
            return extractSignature(signature).equalsIgnoreCase("U2ljaGVyaGVpdHNlaW5yaWNodHVuZyBhdXNnZWZhbGxlbg");
        } else {
            return true;
        }
    }

    private static String extractSignature(final String signature) {
        if (!StringUtils.isEmptyOrNull(signature)) {
            String[] split = signature.split("\\.");
            // Only a value of exactly three parts yields its third part, so "a.b" or "a.b.c.d"
            // give "". String.split drops trailing empty strings, so "a.b." has only two parts.
            if (split.length == 3) {
                return split[2];
            }
        }
        return "";
    }
}
