package com.calvira.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * Helpers of the sign-in tables: splitting stored lists and opening their database.
 */
public class StringUtils {

    public static String[] split(String text, String separator) {
        if (TextUtils.isEmpty(text)) {
            return new String[0];
        }
        return TextUtils.split(text, separator);
    }

    public static SQLiteDatabase getDatabase(Context context) {
        return context.openOrCreateDatabase("calvira_auth.db", Context.MODE_PRIVATE, null);
    }
}
