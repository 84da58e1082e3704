/*
 * Keeps one process-wide SQLite file named dao.db in a dbImage folder and hands out table
 * accessors bound to it. getInstance builds the single instance on its first call, which opens or
 * creates the file at once. getDao then makes a fresh TableDao for an entity class, which creates
 * its table when absent and maps its columns.
 */
package com.calvira.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class DaoDatabase {

    /**
     * Created lazily by getInstance and kept for the rest of the process.
     */
    private static DaoDatabase instance;
    private SQLiteDatabase database;

    private DaoDatabase(Context context) {
        String dbDir = resolveDbDir(context);
        String databasePath = dbDir+"/dao.db";
        if (databasePath == null) {
            return;
        }
        // Opens the file if it exists and creates it otherwise. The null argument selects the
        // default cursor factory.
        database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
    }

    /**
     * On API 29 (Q) and later, the folder goes under the app's external DCIM files directory;
     * earlier versions use the internal files directory. The dbImage subfolder is created when
     * missing. Returns an empty string when the base directory is null, which getExternalFilesDir
     * can yield when storage is unavailable.
     */
    private String resolveDbDir(Context context){
        File dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir= context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        }else {
            dir = context.getFilesDir();
        }
        if (dir == null) {
            return "";
        }
        String dbDir = dir.getAbsolutePath() + "/dbImage";
        File file = new File(dbDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dbDir;
    }

    public static DaoDatabase getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton does not hold on to the activity
            // or service that first asked for it.
            instance = new DaoDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each call builds a new TableDao and runs its init, so every call re-issues the
     * create-if-not-exists statement and re-reads the columns. Returns null when TableDao cannot
     * be instantiated.
     */
    public <T extends BaseEntity> TableDao<T> getDao(Class<T> clz) {
        TableDao<T> dao = null;
        try {
            dao = TableDao.class.newInstance();
            dao.init(database, clz);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return dao;
    }
}
