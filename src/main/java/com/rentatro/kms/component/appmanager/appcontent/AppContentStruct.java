/*
 * Process-wide in-memory store that maps each manifest file to its JSON array text.
 * AppContentHelper writes to it and feature modules read from it. Hashtable synchronises each
 * call, so helper worker threads can write while other threads read. getManifestFile returns ""
 * for a file never stored.
 */
package com.rentatro.kms.component.appmanager.appcontent;

import java.util.Hashtable;

public class AppContentStruct {

    /**
     * The declaration order sets the order in which values() iterates, so it is the order files
     * are downloaded and listeners notified.
     */
    public enum ManifestFileName {
        REMOTE_CONFIG_FILE_NAME("remote_config.json"),
        MAINTENANCE_FILE_NAME("maintenance.json"),
        AB_TEST_EXPERIMENTS_FILE_NAME("abtest_experiments.json"),
        ANNOUNCEMENTS_FILE_NAME("announcements.json");

        private final String fileName;

        ManifestFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return this.fileName;
        }
    }

    private static AppContentStruct instance;

    Hashtable<ManifestFileName, String> appContentInfo = new Hashtable<>();

    public static AppContentStruct getInstance() {
        if (instance == null) {
            instance = new AppContentStruct();
        }
        return instance;
    }

    public void setManifestFile(ManifestFileName fileName, String jsonArrayString) {
        appContentInfo.put(fileName, jsonArrayString);
    }

    public String getManifestFile(ManifestFileName fileName) {
        String jsonArrayString = "";
        if (!appContentInfo.isEmpty() && appContentInfo.containsKey(fileName)) {
            jsonArrayString = appContentInfo.get(fileName);
        }
        return jsonArrayString;
    }
}
