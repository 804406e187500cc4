/*
 * Contract for producing the DocumentNumber of a closing document of a given type on an issue
 * date.
 */
package si.quasara.simpos.client.android.data.numbering;

import java.util.Date;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;

public interface DocumentNumberGenerator {
    DocumentNumber generate(ClosingDocumentType documentType, Date issueDate);
}
