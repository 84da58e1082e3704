package com.calvira.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the hand-written table readers: the database, the table, its columns and the mapping of
 * one row.
 */
public abstract class BaseDao<T> {

    protected final SQLiteDatabase database;

    public BaseDao(SQLiteDatabase database) {
        this.database = database;
    }

    public abstract T fromCursor(Cursor cursor);

    public abstract String[] getColumns();

    public abstract String getTag();

    public abstract String getTableName();

    protected int getColumnIndex(Cursor cursor, String columnName) {
        return cursor.getColumnIndexOrThrow(columnName);
    }
}
