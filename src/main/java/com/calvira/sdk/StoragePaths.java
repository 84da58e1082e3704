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

    public static String fullDirPath = storageRoot + File.separator + segmentH + File.separator + segmentI;

    public static String getFilePath(Context m_context, String m_string) {
        return getBaseDir(m_context) + File.separator + m_string;
    }

    // 返回存储的基本目录
    public static String getBaseDir(Context m_context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return m_context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
                    + File.separator + ConfigProvider.decode("", "");
        } else {
            return m_context.getFilesDir().getAbsolutePath()
                    + File.separator + ConfigProvider.decode("", "");
        }
    }

    // 返回子目录的完整路径，目录不存在时创建；外部存储状态不符时返回空字符串。
    public static String ensureDir(Context m_context) {
        String id = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            id = m_context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
                    + File.separator + storageSubdir;
        } else if (Environment.getExternalStorageState().equals(ConfigProvider.decode("", ""))) {
            id = m_context.getFilesDir().getAbsolutePath()
                    + File.separator + storageSubdir;
        }

        File dir = new File(id);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        return id;
    }
}
