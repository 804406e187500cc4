/*
 * Persists named counters for document numbers, one row per name, where the name comes from the
 * closing document type and the fiscalization timestamp. Callers read the next number with
 * getNextNumber, take it with consumeNextNumber, or set it with storeNumber. Each of these loads
 * the row by name and falls back to a new counter when none exists. The public methods are
 * synchronized, so on one manager instance a load-modify-save cycle cannot interleave with
 * another.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.Date;

import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.android.commons.db.SqlLiteEntityManager;
import si.quasara.simpos.client.android.data.numbering.DocumentNumbering;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;

public class DocumentNumberingEntityManager extends SqlLiteEntityManager<DocumentNumbering> {

	private static String TABLE_NAME = "document_numbering";

	private static final DbColumn NAME_COLUMN = new DbColumn("name", "text");
	private static final DbColumn NEXT_VALUE_COLUMN = new DbColumn("next_value", "biginteger", false);

	private static final DbColumn[] ALL_COLUMNS = new DbColumn[] {
			COLUMN_ID, NAME_COLUMN, NEXT_VALUE_COLUMN
	};

	/**
	 * Returned by getTableDefinition and built from ALL_COLUMNS. A new column must be listed there
	 * and also mapped in both entityToColumnValues and cursorToEntity.
	 */
	private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

	public DocumentNumberingEntityManager(Context ctx) {
		this(SimposDatabaseHelper.getInstance(ctx));
	}

	public DocumentNumberingEntityManager(DatabaseHelper databaseHelper) {
		super(databaseHelper);
	}

	/**
	 * Deleting every row makes each numbering start again at 1 on its next use, because a missing
	 * name falls back to a new counter with value 1.
	 */
	public synchronized void resetNumberings() {
		deleteAll();
	}

	/**
	 * Loads or creates the counter and lets DocumentNumbering.consumeNextNumber produce the
	 * number. It then saves the counter in the state that call left it, so the next call starts
	 * from there.
	 */
	public synchronized Long consumeNextNumber(ClosingDocumentType closingDocumentType, Date fiscalizationTimestamp) {
		DocumentNumbering documentNumbering = getDocumentNumbering(closingDocumentType, fiscalizationTimestamp);
		final Long nextNumber = documentNumbering.consumeNextNumber();
		save(documentNumbering);
		return nextNumber;
	}

	public synchronized Long getNextNumber(ClosingDocumentType closingDocumentType, Date fiscalizationTimestamp) {
		DocumentNumbering documentNumbering = getDocumentNumbering(closingDocumentType, fiscalizationTimestamp);
		// Reads without saving, so repeated calls return the same value until consumeNextNumber or
		// storeNumber changes the row. A name with no row yields 1 from the fallback counter.
		return documentNumbering==null?1L:documentNumbering.getNextNumber();
	}

	private DocumentNumbering getDocumentNumbering(ClosingDocumentType closingDocumentType, Date fiscalizationTimestamp) {
		// The same type and timestamp must map to the same name. Otherwise the lookup misses the
		// existing row and numbering restarts at 1 under a new name.
		final String documentNumberingName = closingDocumentType.getDocumentNumberingName(fiscalizationTimestamp);
		DocumentNumbering documentNumbering = findFirst(NAME_COLUMN.getName() + "='" + documentNumberingName + "'");
		if(documentNumbering==null) {
			documentNumbering = new DocumentNumbering(documentNumberingName, 1L);
		}
		return documentNumbering;
	}

	/**
	 * Overwrites the counter for this name with nextNumber, or creates one if it is absent. Unlike
	 * getDocumentNumbering, the fallback here starts at nextNumber rather than 1.
	 */
	public synchronized void storeNumber(ClosingDocumentType closingDocumentType, Date fiscalizationTimestamp, Long nextNumber) {
		final String documentNumberingName = closingDocumentType.getDocumentNumberingName(fiscalizationTimestamp);
		DocumentNumbering documentNumbering = findFirst(NAME_COLUMN.getName() + "='" + documentNumberingName + "'");
		if(documentNumbering==null) {
			documentNumbering = new DocumentNumbering(documentNumberingName, nextNumber);
		} else {
			documentNumbering.setNextNumber(nextNumber);
		}
		save(documentNumbering);
	}

	@Override
	protected ContentValues entityToColumnValues(DocumentNumbering entity) {
		ContentValues values = new ContentValues();
		values.put(NAME_COLUMN.getName(), entity.getName());
		values.put(NEXT_VALUE_COLUMN.getName(), entity.getNextNumber());
		return values;
	}

	@Override
	protected DocumentNumbering cursorToEntity(CursorHelper cursorHelper) {
		// The id is set separately because the constructor takes only the name and the next value.
		DocumentNumbering documentNumbering = new DocumentNumbering(cursorHelper.getString(NAME_COLUMN), cursorHelper.getLong(NEXT_VALUE_COLUMN));
		documentNumbering.setId(cursorHelper.getLong(COLUMN_ID));
		return documentNumbering;
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public DbColumn[] getAllColumns() {
		return ALL_COLUMNS;
	}

	/**
	 * The numbering table has no dependent tables, so all three child hooks do nothing.
	 */
	@Override
	protected void deleteAllChildEntities() {
		// NO-OP
	}

	@Override
	protected void deleteChildEntities(DocumentNumbering entity) {
		// NO-OP
	}

	@Override
	protected void saveChildEntities(DocumentNumbering entity) {
		// NO-OP
	}

	public static DbTableDefinition getTableDefinition() {
		return TABLE_DEFINITION;
	}

}
