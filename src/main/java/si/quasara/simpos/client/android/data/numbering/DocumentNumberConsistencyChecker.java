/*
 * Reads the two document numbers involved for a closing document type and wraps them with one
 * shared timestamp. validate takes the last number from the most recently closed order of that
 * type, or 0 when none exists, and the next number from the numbering store. CheckerResult is an
 * inner class and uses the outer idsProvider, so org-unit and workstation ids are read from
 * preferences when a DocumentNumber is requested, not when validate runs.
 */
package si.quasara.simpos.client.android.data.numbering;

import android.content.Context;

import java.util.Date;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.DocumentNumberingEntityManager;
import si.quasara.simpos.client.android.db.OrderEntityManager;

public class DocumentNumberConsistencyChecker {

    private DocumentNumberingEntityManager numberingEntityManager;
    private OrderEntityManager orderEntityManager;
    private FiscalisationIdsProvider idsProvider;

    public DocumentNumberConsistencyChecker(Context context) {
        numberingEntityManager = new DocumentNumberingEntityManager(context);
        orderEntityManager = new OrderEntityManager(context);
        idsProvider = new FiscalisationIdsProvider(context);
    }

    public CheckerResult validate(ClosingDocumentType documentType) {
        // Captured once, so the next-number lookup and both DocumentNumbers built from the result
        // use the same instant.
        Date date = new Date();
        Order order = orderEntityManager.findLastClosed(documentType);
        // An absent order yields 0; for example, a type with no closed orders gives lastNumber 0,
        // and a later getLastDocumentNumber builds number 0.
        Long lastNumber = (order == null) ? 0L : order.getClosingDocumentNumber().getNumber().longValue();
        // Calls getNextNumber here, whereas DocumentNumberGeneratorImpl calls consumeNextNumber
        // when it issues a number.
        Long nextNumber = numberingEntityManager.getNextNumber(documentType, date);
        return new CheckerResult(nextNumber, lastNumber, date);
    }

    /**
     * Non-static, so each instance keeps a reference to the checker that created it and reaches
     * idsProvider through it.
     */
    public class CheckerResult {
        private Long nextNumber;
        private Long lastNumber;
        private Date date;

        public CheckerResult(Long nextNumber, Long lastNumber, Date date) {
            this.nextNumber = nextNumber;
            this.lastNumber = lastNumber;
            this.date = date;
        }

        public boolean isValid() {
            return true;
        }

        public DocumentNumber getLastDocumentNumber() {
            return generateDocumentNumber(lastNumber);
        }

        public DocumentNumber getNextDocumentNumber() {
            return generateDocumentNumber(nextNumber);
        }

        /**
         * Reads the ids from preferences on each call, so two calls can return different ids if
         * the preferences change between them.
         */
        private DocumentNumber generateDocumentNumber(Long number) {
            return new DocumentNumber(date, number, idsProvider.getOrgUnitId(), idsProvider.getWorkstationId());
        }
    }
}
