/*
 * Builds storage paths for SDK files under an app-specific base directory. The path segments are
 * static strings that ConfigProvider.decode produces when the class loads. getBaseDir and
 * ensureDir choose external Documents storage on Android Q and later, and internal files storage
 * on earlier versions.
 */
package com.calvira.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * 存储路径相关的工具方法。
 */
public class StoragePaths {
    public static final String constantK = ConfigProvider.decode("", "");
    public static final String constantL = ConfigProvider.decode("", "");
    public static final String constantM = ConfigProvider.decode("", "");
    public static final String constantN = ConfigProvider.decode("", "");

    public static String storageRoot = ConfigProvider.decode("", "");

    public static String storageSubdir = ConfigProvider.decode("", "");

    public static String constantC = ConfigProvider.decode("", "");
    public static String constantD = ConfigProvider.decode("", "");
    public static String constantE = ConfigProvider.decode("", "");
    public static String constantF = ConfigProvider.decode("", "");
    public static String constantG = ConfigProvider.decode("", "");

    public static String segmentH = ConfigProvider.decode("", "");
    public static String segmentI = ConfigProvider.decode("", "");

    /**
     * This is computed once, during class initialization, from the fields declared above it. Later
     * changes to storageRoot, segmentH or segmentI do not update it.
     */
    public static String fullDirPath = storageRoot + File.separator + segmentH + File.separator + segmentI;

    /**
     * Joins the base directory and the file name with the platform separator. The directory is not
     * created here.
     */
    public static String getFilePath(Context context, String fileName) {
        return getBaseDir(context) + File.separator + fileName;
    }

    // 返回存储的基本目录
    public static String getBaseDir(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
                    + File.separator + ConfigProvider.decode("", "");
        } else {
            return context.getFilesDir().getAbsolutePath()
                    + File.separator + ConfigProvider.decode("", "");
        }
    }

    // 返回子目录的完整路径，目录不存在时创建；外部存储状态不符时返回空字符串。
    public static String ensureDir(Context context) {
        String dirPath = "";
        // On Q and later the subdirectory sits under external Documents storage. Before Q it sits
        // under internal files, but only when the external storage state matches a decoded value.
        // Otherwise dirPath stays empty and the empty string is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dirPath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
                    + File.separator + storageSubdir;
        } else if (Environment.getExternalStorageState().equals(ConfigProvider.decode("", ""))) {
            dirPath = context.getFilesDir().getAbsolutePath()
                    + File.separator + storageSubdir;
        }

        File dir = new File(dirPath);

        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        return dirPath;
    }
}
