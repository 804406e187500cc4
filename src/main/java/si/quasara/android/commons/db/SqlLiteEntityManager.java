/*
 * Base manager mapping one entity type to one SQLite table. Subclasses supply the table name, the
 * columns, the conversion between entities and rows, and hooks for child entities. Every query
 * selects all columns in getAllColumns order, and CursorHelper turns names back into positions
 * through getColumn, so that order links reading and writing. Saves run inside a transaction: each
 * entity is updated or inserted depending on whether its id is already in the table, then its
 * children are saved. The manager keeps the writable database it got at construction until
 * releaseReferences replaces it.
 */
package si.quasara.android.commons.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import si.quasara.android.commons.data.Entity;
import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.datetime.Time;
import si.quasara.android.commons.datetime.Timestamp;

public abstract class SqlLiteEntityManager<E extends Entity> implements EntityManager<E> {
    /**
     * AUTOINCREMENT makes SQLite track the last id in sqlite_sequence, which resetSequences and
     * setPkSequenceValue change. Subclasses have to list this column in getAllColumns, because the
     * id is read back through it.
     */
    public static final DbColumn COLUMN_ID = new DbColumn("id", "integer primary key autoincrement");
    protected DatabaseHelper databaseHelper;
    private SQLiteDatabase database;

    protected SqlLiteEntityManager(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
        // The helper caches its writable database, so this is normally the same instance the
        // helper uses for its own transactions.
        this.database = databaseHelper.getWritableDatabase();
    }

    protected abstract String getTableName();

    private void resetSequences() {
        // Removing the sequence row makes the next autoincrement id start again from 1, for
        // example after deleteAll removed ids up to 57.
        databaseHelper.getWritableDatabase().execSQL("DELETE FROM sqlite_sequence WHERE name = '" + getTableName() + "'");
    }

    public void setPkSequenceValue(Long value) {
        // Only changes an existing sequence row. With value 100 the next insert gets id 101,
        // unless a larger id is already in the table.
        databaseHelper.getWritableDatabase().execSQL("UPDATE sqlite_sequence SET seq = "+value+" WHERE name = '" + getTableName() + "'");
    }

    @Override
    public E load(long id) {
        // The id is a primitive long, so the condition is always id=<number>. No row gives null.
        return findFirst(COLUMN_ID.getName() + "=" + id);
    }

    @Override
    public List<E> findAll() {
        // A null where clause selects every row, with no ordering.
        return findAll(null);
    }

    protected List<E> findAll(String whereClause, Object... args) {
        // Arguments are turned into strings and bound to the ? placeholders of the clause.
        return cursorToEntityList(query(whereClause, args));
    }

    protected List<E> findAll(String orderBy, Integer limit) {
        // A call with one String and one Integer resolves to this overload rather than the varargs
        // one, because boxing is tried before varargs.
        return cursorToEntityList(query(null, orderBy, limit));
    }

    protected List<E> findAll(String selection, String orderBy, Integer limit) {
        return cursorToEntityList(query(selection, orderBy, limit));
    }

    @Override
    public synchronized void save(E entity) {
        // The whole save, including child entities, either commits or rolls back.
        database.beginTransaction();
        try {
            saveWithTransactionStarted(entity);
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }
    }

    @Override
    public synchronized void saveAll(List<E> entities) {
        // One transaction covers the list, so a failure on any entity rolls back all of them. Ids
        // already set on earlier objects in the list stay set.
        database.beginTransaction();
        try {
            for(E entity : entities) {
                saveWithTransactionStarted(entity);
            }
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }
    }
    
    /**
     * Needs a transaction to be open on the database field. Example: an entity with no id is
     * inserted, and the returned id, say 12, is set on it. An entity with id 7 that is not in the
     * table is inserted with id 7.
     */
    protected void saveWithTransactionStarted(E entity) {
        ContentValues contentValues = entityToColumnValues(entity);
        boolean hasId = entity.getId() != null;
        if(hasId && idExistsInDatabase(entity)){
            database.update(getTableName(), contentValues, COLUMN_ID.getName() + "=" + entity.getId(), null);
        }else{
            if(hasId) {
                // The id is added here, so entityToColumnValues does not need to include it.
                contentValues.put(COLUMN_ID.getName(), entity.getId());
            }
            long id = database.insert(getTableName(), null, contentValues);
            // insert returns -1 when the row was not written.
            if(id == -1){ throw new RuntimeException("Fail to insert into " + getTableName() + " table."); }
            if(!hasId) { entity.setId(id); }
        }
        // Children are saved after the parent, so a new parent already has its id.
        saveChildEntities(entity);
    }
    
    protected abstract ContentValues entityToColumnValues(E entity);

    @Override
    public void deleteAll() {
        // Children are removed first, then every row, then the id sequence is reset.
        deleteAllChildEntities();
        databaseHelper.getWritableDatabase().execSQL("DELETE FROM " + getTableName());
        resetSequences();
    }

    protected abstract void deleteAllChildEntities();

    @Override
    public void delete(E entity) {
        deleteChildEntities(entity);
        // A null id gives the condition id=null, which matches no row in SQL.
        delete(COLUMN_ID.getName() + "=" + entity.getId());
    }

    protected abstract void deleteChildEntities(E entity);

    protected abstract void saveChildEntities(E entity);

    @Override
    public void releaseReferences() {
        // The reference is not released while a transaction is open on this database.
        if(database.inTransaction()){throw new IllegalStateException("Can not release reference while in transaction.");}
        database.releaseReference();
        // Gets a fresh database from the helper after giving up the old reference.
        database = databaseHelper.getWritableDatabase();
    }

    public void delete(String whereClause) {
        // The clause is used without arguments; a null clause removes every row.
        database.delete(getTableName(), whereClause, null);
    }

    protected E findFirst(String whereClause) {
        Cursor cursor = query(whereClause);
        try {
            // Only the first row is mapped; an empty result gives null.
            if (!cursor.moveToFirst()) { return null; }
            return cursorToEntityInternal(cursor);
        }finally {
            cursor.close();
        }
    }

    private E cursorToEntityInternal(Cursor cursor) {
        return cursorToEntityInternal(new CursorHelper(this, cursor));
    }

    private E cursorToEntityInternal(CursorHelper helper) {
        E e = cursorToEntity(helper);
        // The id is set from the id column after the subclass builds the entity, so subclasses
        // need not read it.
        e.setId(helper.getLong(COLUMN_ID));
        return e;
    }

    protected abstract E cursorToEntity(CursorHelper helper);

    private Cursor query(String whereClause, Object... args) {
        return query(whereClause, null, null, args);
    }

    private Cursor query(String selection, String orderBy, Integer limit, Object... args){
        String[] selectionArgs = getSelectionArgs(args);
        return database.query(getTableName(),
                getAllColumnNames(),
                selection,
                selectionArgs,
                null,
                null,
                orderBy,
                limit == null ? null : String.valueOf(limit));
    }

    private String[] getSelectionArgs(Object[] args) {
        String[] selectionArgs = new String[args.length];
        // Example: arguments (5, true) become {"5", "true"}; null entries stay null.
        for(int i = 0; i < args.length; i++){ selectionArgs[i] = args[i] == null ? null : String.valueOf(args[i]); }
        return selectionArgs;
    }

    protected int count(String where, Object... args) {
        String[] selectionArgs = getSelectionArgs(args);
        // The where text comes right after the keyword, so it cannot be empty or null.
        Cursor cursor = database.rawQuery("SELECT count(*) FROM " + getTableName() + " where " + where, selectionArgs);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    private List<E> cursorToEntityList(Cursor cursor) {
        try{
            // One helper serves every row, because it always reads the cursor's current row.
            CursorHelper helper = new CursorHelper(this, cursor);
            List<E> result = new ArrayList<E>();
            // On an empty cursor, moveToFirst leaves it past the end, so the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(cursorToEntityInternal(helper));
                cursor.moveToNext();
            }
            return result;
        }finally {
            cursor.close();
        }
    }

    public int getColumn(String column) {
        // Example: columns [id, name, created] give 1 for "name", and -1 for a name not in the
        // list. The name array is built again on every call.
        return Arrays.asList(getAllColumnNames()).indexOf(column);
    }

    private String[] getAllColumnNames() {
        DbColumn[] allColumns = getAllColumns();
        String[] result = new String[allColumns.length];
        for(int i = 0; i < allColumns.length; i++){
            result[i] = allColumns[i].getName();
        }
        return result;
    }

    public abstract DbColumn[] getAllColumns();

    private boolean idExistsInDatabase(E entity) {
        // Only the id column is selected, since the check needs nothing else.
        Cursor cursor = database.query(getTableName(), new String[] {COLUMN_ID.getName()},
                COLUMN_ID.getName() + "=" + entity.getId(), null, null, null, null);
        try {
            return cursor.moveToFirst();
        }finally {
            cursor.close();
        }
    }

    protected Long toLong(Date date) {
        // Dates are stored as milliseconds since the epoch.
        return date == null ? null : date.getTime();
    }

    protected Long toLong(Timestamp date) {
        return date == null ? null : toLong(date.toJavaDate());
    }

    protected Long toLong(Time time) {
        return time == null ? null : toLong(time.toJavaDate());
    }

    protected String sqlDateTimeIntervalCondition(DbColumn column, String conj, DateTimeInterval interval) {
        StringBuilder result = new StringBuilder(" " + conj + " " + column.getName());
        if(interval.getToTimestamp() == null) {
            // With no end, the condition is a strict "greater than". The values are quoted, so
            // they are compared as written text: conj AND, column created and start 1000 give "
            // AND created > '1000'".
            result.append(" > '" + toLong(interval.getFromTimestamp()) + "'");
        }else{
            result.append(" BETWEEN '" + toLong(interval.getFromTimestamp()) + "'" +
                    " AND '" + toLong(interval.getToTimestamp()) + "'");
        }
        return result.toString();
    }

    protected String getDateIntervalCondition(String conj, DateTimeInterval interval, DbColumn column){
        // An empty interval gives an empty string, so callers can always append the result.
        if(interval.isEmpty()){ return ""; }
        String prefix = " " + conj + " " + column.getName();
        if(interval.isOpen()){
            if(interval.getToTimestamp() == null){
                // With no end, the start is inclusive (>=). Otherwise only the end bound is used
                // (<=).
                return prefix  + " >= " + toLong(interval.getFromTimestamp());
            }else {
                return prefix + " <= " + toLong(interval.getToTimestamp());
            }
        }else{
            // Unquoted numbers, with both ends inclusive: start 1000 and end 2000 with conj AND
            // give " AND t BETWEEN 1000 AND 2000".
            return prefix + " BETWEEN " + toLong(interval.getFromTimestamp()) + " AND "
                + toLong(interval.getToTimestamp());
        }
    }

    public Long findMaxId() {
        Cursor cursor = database.rawQuery("SELECT max(id) FROM " + getTableName(), new String[] {});
        try {
            cursor.moveToFirst();
            // Reads the single value of max(id) from the first row.
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }
}
