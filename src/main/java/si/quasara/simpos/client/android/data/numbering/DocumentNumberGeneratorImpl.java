/*
 * Issues document numbers by taking the next value from the numbering store for the given type and
 * date, and combining it with the org-unit and workstation ids from preferences. Each generate
 * call builds a new FiscalisationIdsProvider and a new DocumentNumberingEntityManager, so neither
 * the ids nor the manager are cached between calls.
 */
package si.quasara.simpos.client.android.data.numbering;

import android.content.Context;

import java.util.Date;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.db.DocumentNumberingEntityManager;

public class DocumentNumberGeneratorImpl implements DocumentNumberGenerator {

    private DatabaseHelper database;
    private Context context;

    public DocumentNumberGeneratorImpl(DatabaseHelper database, Context context) {
        this.database = database;
        this.context = context;
    }

    @Override
    public DocumentNumber generate(ClosingDocumentType documentType, Date issueDate) {
        FiscalisationIdsProvider config = new FiscalisationIdsProvider(context);
        // consumeNextNumber is called before the ids are read, so the issue date, the new number
        // and the current ids go into the DocumentNumber.
        return new DocumentNumber(issueDate, new DocumentNumberingEntityManager(database).consumeNextNumber(documentType, issueDate), config.getOrgUnitId(), config.getWorkstationId());
    }
}
