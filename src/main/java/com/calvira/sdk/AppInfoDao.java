/*
 * Maps rows of the "AppInfo" table to AppInfo objects and serves as a single shared DAO built on
 * BaseDao. fromCursor reads one row by column name, turning the two comma-joined list columns back
 * into arrays. getColumns, getTag and getTableName give the base class the column set, log tag and
 * table it works with. getInstance must be called first to open the database from a Context.
 */
package com.calvira.sdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * AppInfo 表的数据访问对象
 */
public final class AppInfoDao extends BaseDao<AppInfo> {
    private static final String TAG = "com.calvira.sdk.e0";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AppInfoDao instance;

    /**
     * This holds the same array object as AppInfo.ALL_COLUMNS, and getColumns hands that same
     * array out.
     */
    private static final String[] COLUMNS = AppInfo.ALL_COLUMNS;

    private AppInfoDao(final SQLiteDatabase database) {
        super(database);
    }

    @Override
    public AppInfo fromCursor(final Cursor cursor) {
        // A null or empty cursor yields null. Otherwise only the row the cursor is already on is
        // read, so the caller must position the cursor first.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }

        try {
            final AppInfo appInfo = new AppInfo();
            appInfo.setRowId(cursor.getLong(getColumnIndex(cursor, AppInfo.AppInfoColumn.ROW_ID
                    .colName)));
            appInfo.setAppFamilyId(cursor.getString(getColumnIndex(cursor,
                    AppInfo.AppInfoColumn.APP_FAMILY_ID.colName)));
            appInfo.setAppVariantId(cursor.getString(getColumnIndex(cursor,
                    AppInfo.AppInfoColumn.APP_VARIANT_ID.colName)));
            appInfo.setPackageName(cursor.getString(getColumnIndex(cursor,
                    AppInfo.AppInfoColumn.PACKAGE_NAME.colName)));

            // Scopes and permissions are each stored as one text column. The text is split on ","
            // to rebuild the array.
            appInfo.setAllowedScopes(StringUtils.split(cursor.getString(
                    getColumnIndex(cursor, AppInfo.AppInfoColumn.ALLOWED_SCOPES.colName)), ","));
            appInfo.setGrantedPermissions(StringUtils.split(
                    cursor.getString(getColumnIndex(cursor,
                            AppInfo.AppInfoColumn.GRANTED_PERMISSIONS.colName)), ","));

            appInfo.setClientId(cursor.getString(getColumnIndex(cursor, AppInfo.AppInfoColumn.CLIENT_ID.colName)));
            appInfo.setAuthzHost(cursor.getString(getColumnIndex(cursor, AppInfo.AppInfoColumn.AUTHZ_HOST.colName)));
            appInfo.setExchangeHost(cursor.getString(getColumnIndex(cursor, AppInfo.AppInfoColumn.EXCHANGE_HOST.colName)));
            appInfo.setPayload(cursor.getString(getColumnIndex(cursor, AppInfo.AppInfoColumn.PAYLOAD.colName)));

            return appInfo;
        } catch (Exception ex) {
            // Appending "" turns a null exception message into the text "null" for the log call.
            // On any failure the caller receives null rather than a half-filled object.
            LogUtils.error(TAG, ex.getMessage() + "", ex);
            return null;
        }
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getTableName() {
        return "AppInfo";
    }

    /**
     * Gets the shared instance of the AppInfoDao to perform all of the AppInfo
     * operations upon
     *
     * @param context Context used to obtain the database
     * @return the AppInfoDao instance
     */
    public static synchronized AppInfoDao getInstance(
            final android.content.Context context) {
        // Because the method is synchronized, concurrent first calls build only one instance. The
        // database comes from the first caller's context, and contexts passed on later calls are
        // not used.
        if (instance == null) {
            instance = new AppInfoDao(StringUtils.getDatabase(context));
        }

        return instance;
    }
}
