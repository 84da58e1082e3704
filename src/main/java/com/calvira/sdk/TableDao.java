/*
 * Maps one entity class to an SQLite table by reflection. Fields of type String, int or Integer,
 * long or Long, Double and byte[] become TEXT, INTEGER, BIGINT, DOUBLE and BLOB columns, named by
 * @Column or else by the field name. init must run first: it creates the table when absent and
 * records which stored columns match which fields. insert, updateWhere and queryWhere use that
 * mapping. Writes turn field values into strings inside ContentValues. Reads turn each row into a
 * JSON object of strings, which Gson converts back into the entity class.
 */
package com.calvira.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TableDao<T extends BaseEntity> {

    private SQLiteDatabase database;
    private boolean initialized = false;
    private Class<T> entityClass;
    private String tableName;

    /**
     * Each column found in the stored table, mapped to the entity field that fills it. A column
     * with no matching field is left out.
     */
    private HashMap<String, Field> columnFields = new HashMap<>();

    public boolean init(SQLiteDatabase database, Class<T> entityClass) {
        this.database = database;
        this.entityClass = entityClass;
        // Checked after database and entityClass are reassigned, so a repeated call swaps them in
        // without re-creating the table or rebuilding the column map.
        if (initialized) {
            return true;
        }
        if (entityClass.getAnnotation(TableName.class) == null) {
            this.tableName = entityClass.getSimpleName();
        } else {
            this.tableName = entityClass.getAnnotation(TableName.class).value();
        }
        if (!database.isOpen()) {
            return false;
        }
        initialized = true;
        String sql = buildCreateTableSql();
        database.execSQL(sql);
        mapColumns();

        return initialized;
    }

    /**
     * Null and empty-string field values are left out of the row, so those columns get their
     * default or NULL. Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public long insert(T entity) {
        Map<String, String> mapValue = toValueMap(entity);
        ContentValues values = toContentValues(mapValue);
        return database.insert(tableName, null, values);
    }

    private void mapColumns() {
        // LIMIT 1,0 skips one row and returns none, so the cursor only supplies the table's column
        // names, including any stored column without a matching field.
        String sql = "select * from " + tableName + " limit 1,0";
        Cursor c = database.rawQuery(sql, null);
        String[] columns = c.getColumnNames();
        c.close();

        Field[] fields = entityClass.getDeclaredFields();
        for (Field field : fields) {
            // Made accessible once here so that toValueMap and later reads can reach private
            // fields.
            field.setAccessible(true);
        }
        // For each column, the first field that matches wins: by its @Column value, or by its name
        // when it has no @Column. A field with @Column is never matched by its own name. Example:
        // columns name and uid with fields String name and @Column("uid") long id map name to name
        // and uid to id.
        for (String column : columns) {
            Field columnField = null;
            for (Field field : fields) {
                if (field.getAnnotation(Column.class) != null) {
                    if (field.getAnnotation(Column.class).value().equals(column)) {
                        columnField = field;
                        break;
                    }
                } else {
                    if (field.getName().equals(column)) {
                        columnField = field;
                        break;
                    }
                }
            }
            if (columnField != null) {
                columnFields.put(column, columnField);
            }
        }
    }

    private String buildCreateTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists ");
        sb.append(tableName + "(");
        for (Field field : entityClass.getDeclaredFields()) {
            Class<?> type = field.getType();


            // 如果设置了注解
            if (field.getAnnotation(Column.class) != null) {
                if (type == String.class) {
                    sb.append(field.getAnnotation(Column.class).value() + " TEXT,");
                } else if (type == Integer.class || type == int.class) {
                    sb.append(field.getAnnotation(Column.class).value() + " INTEGER,");
                } else if (type == Long.class || type == long.class) {
                    sb.append(field.getAnnotation(Column.class).value() + " BIGINT,");
                } else if (type == Double.class) {
                    sb.append(field.getAnnotation(Column.class).value() + " DOUBLE,");
                } else if (type == byte[].class) {
                    sb.append(field.getAnnotation(Column.class).value() + " BLOB,");
                }

            } else {
                // 未设置注解
                if (type == String.class) {
                    sb.append(field.getName() + " TEXT,");
                } else if (type == Integer.class || type == int.class) {
                    sb.append(field.getName() + " INTEGER,");
                } else if (type == Long.class || type == long.class) {
                    sb.append(field.getName() + " BIGINT,");
                } else if (type == Double.class) {
                    sb.append(field.getName() + " DOUBLE,");
                } else if (type == byte[].class) {
                    sb.append(field.getName() + " BLOB,");
                }
            }
        }
        // Strips the comma after the last column. The string is left unchanged when no field
        // produced a column.
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * where is a column name to which the method appends =?, so it must not carry its own
     * operator. value is bound as the only argument. Returns the number of rows deleted.
     */
    public int deleteWhere(String where, String value) {
        return database.delete(tableName, where + "=?", new String[]{value});
    }

    /**
     * Null and empty fields are not written, so those columns keep their stored values. Returns
     * the number of rows changed.
     */
    public long updateWhere(T entity, String where, String value) {
        Map<String, String> valueMap = toValueMap(entity);
        ContentValues contentValues = toContentValues(valueMap);
        return database.update(tableName, contentValues, where + "=?", new String[]{value});
    }

    /**
     * where is appended right after the table name with no space added, so it must begin with a
     * space, for example " where uid=?" with args {"5"}. An empty string returns all rows. A row
     * whose JSON building fails is skipped instead of ending the query.
     */
    public List<T> queryWhere(String where, String[] args) {
        String sql = "select * from " + tableName + where;
        Cursor c = database.rawQuery(sql, args);
        List<T> list = new ArrayList<>();

        while (c.moveToNext()) {
            try {
                T entity = readEntity(c);
                list.add(entity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        c.close();
        return list;
    }

    /**
     * Every mapped column is read as a string and stored under its column name. Gson then converts
     * those strings to the field types of entityClass.
     */
    private T readEntity(Cursor c) throws JSONException {
        JSONObject jobj = new JSONObject();
        for (Field field : columnFields.values()) {
            String columnName;
            if (field.getAnnotation(Column.class) != null) {
                columnName = field.getAnnotation(Column.class).value();
            } else {
                columnName = field.getName();
            }
            // A SQL NULL gives a null string, and JSONObject.put with a null value removes the
            // key, so Gson leaves that field at its default.
            String columnValue = c.getString(c.getColumnIndex(columnName));
            jobj.put(columnName, columnValue);
        }
        Gson gson = new Gson();
        return gson.fromJson(jobj.toString(), entityClass);
    }

    private Map<String, String> toValueMap(T entity) {
        Map<String, String> map = new HashMap<>();
        for (Field field : columnFields.values()) {
            try {
                Object objValue = field.get(entity);
                if (objValue == null) {
                    continue;
                }
                String columnValue = objValue.toString();
                String columnName;
                if (field.getAnnotation(Column.class) != null) {
                    columnName = field.getAnnotation(Column.class).value();
                } else {
                    columnName = field.getName();
                }
                if (!TextUtils.isEmpty(columnName) && !TextUtils.isEmpty(columnValue)) {
                    map.put(columnName, columnValue);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Every value is put as a string, and SQLite's column affinity converts numeric text such as
     * "5" when it is stored into INTEGER, BIGINT or DOUBLE columns.
     */
    private ContentValues toContentValues(Map<String, String> values) {
        ContentValues contentValues = new ContentValues();
        for (String key : values.keySet()) {
            String value = values.get(key);
            if (value != null) {
                contentValues.put(key,value);
            }
        }
        return contentValues;
    }
}
