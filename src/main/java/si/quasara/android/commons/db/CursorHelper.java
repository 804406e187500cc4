/*
 * Reads typed values from the current row of a cursor by column definition rather than by
 * position. The position comes from the entity manager's column order, which is also the
 * projection order used in its queries. Numeric readers check for SQL NULL first and return null.
 * Dates, times, booleans and decimals are built on top of the long, integer and string readers.
 */
package si.quasara.android.commons.db;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.Date;

import si.quasara.android.commons.datetime.Time;
import si.quasara.android.commons.datetime.Timestamp;

public class CursorHelper {
    private final SqlLiteEntityManager entityManager;
    private final Cursor cursor;

    public CursorHelper(SqlLiteEntityManager entityManager, Cursor cursor) {
        this.entityManager = entityManager;
        this.cursor = cursor;
    }

    public Integer getInteger(DbColumn dbColumn) {
        int index = index(dbColumn);
        // The isNull check is needed because getInt cannot return null; without it a NULL column
        // would read as a number.
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    public Long getLong(DbColumn dbColumn) {
        int index = index(dbColumn);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    public String getString(DbColumn dbColumn) {
        return cursor.getString(index(dbColumn));
    }

    private int index(DbColumn dbColumn) {
        // Position within the manager's getAllColumns order; a name that is not listed gives -1.
        return entityManager.getColumn(dbColumn.getName());
    }

    public BigDecimal getBigDecimal(DbColumn dbColumn) {
        String v = getString(dbColumn);
        // The decimal is stored as text and parsed back, so a non-numeric string makes the
        // BigDecimal constructor throw.
        return v == null ? null : new BigDecimal(v);
    }

    public Date getDate(DbColumn dbColumn) {
        Long v = getLong(dbColumn);
        // The long is taken as milliseconds since the epoch.
        return v == null ? null : new Date(v);
    }

    public Timestamp getTimestamp(DbColumn dbColumn) {
        Long v = getLong(dbColumn);
        return v == null ? null : new Timestamp(new Date(v));
    }

    public Boolean getBoolean(DbColumn dbColumn) {
        Integer v = getInteger(dbColumn);
        // Any non-zero value is true, for example 1 or 5; 0 is false.
        return v == null ? null : v != 0;
    }

    public Time getTime(DbColumn dbColumn) {
        Long v = getLong(dbColumn);
        return v == null ? null : new Time(new Date(v));
    }
}
