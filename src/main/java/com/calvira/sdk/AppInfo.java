/*
 * Holds one row of the AppInfo table as set through its setters. The enum ties each field to its
 * column name, and ALL_COLUMNS lists those names in one array.
 */
package com.calvira.sdk;

/**
 * A registered app as the sign-in service knows it (one row of the AppInfo table).
 */
public class AppInfo {

    /**
     * Each constant holds the table's column name; values() order, which is declaration order,
     * fixes the order of ALL_COLUMNS.
     */
    public enum AppInfoColumn {
        /**
         * rowid is SQLite's implicit row key, so it can be read without being declared in the
         * table.
         */
        ROW_ID("rowid"),
        APP_FAMILY_ID("AppFamilyId"),
        APP_VARIANT_ID("AppVariantId"),
        PACKAGE_NAME("PackageName"),
        ALLOWED_SCOPES("AllowedScopes"),
        GRANTED_PERMISSIONS("GrantedPermissions"),
        CLIENT_ID("ClientId"),
        AUTHZ_HOST("AuthzHost"),
        EXCHANGE_HOST("ExchangeHost"),
        PAYLOAD("Payload");

        public final String colName;

        AppInfoColumn(String colName) {
            this.colName = colName;
        }
    }

    public static final String[] ALL_COLUMNS;

    static {
        // Built once when the class loads; a constant added to the enum becomes a new entry here,
        // in its declaration position.
        AppInfoColumn[] columns = AppInfoColumn.values();
        ALL_COLUMNS = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            ALL_COLUMNS[i] = columns[i].colName;
        }
    }

    private long rowId;
    private String appFamilyId;
    private String appVariantId;
    private String packageName;
    private String[] allowedScopes;
    private String[] grantedPermissions;
    private String clientId;
    private String authzHost;
    private String exchangeHost;
    private String payload;

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setAppFamilyId(String appFamilyId) {
        this.appFamilyId = appFamilyId;
    }

    public void setAppVariantId(String appVariantId) {
        this.appVariantId = appVariantId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAllowedScopes(String[] allowedScopes) {
        this.allowedScopes = allowedScopes;
    }

    public void setGrantedPermissions(String[] grantedPermissions) {
        this.grantedPermissions = grantedPermissions;
    }

    /**
     * Only the client id has a getter; AuthUrlBuilder adds it to the sign-in address when it is
     * not null.
     */
    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setAuthzHost(String authzHost) {
        this.authzHost = authzHost;
    }

    public void setExchangeHost(String exchangeHost) {
        this.exchangeHost = exchangeHost;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
