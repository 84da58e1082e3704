/*
 * Callback contract between AppContentHelper and feature modules. Because failures are broadcast
 * to all listeners, the failure type lets each listener pick out its own failures.
 */
package com.rentatro.kms.component.appmanager.appcontent;

public interface AppContentListener {

    enum AppContentFailedType {
        CHECK_VERSION_MANIFEST_FAILED,
        CHECK_PROJECT_MANIFEST_FAILED,
        CHECK_REMOTE_CONFIG_FAILED,
        CHECK_MAINTENANCE_FAILED,
        CHECK_AB_TEST_FAILED,
        CHECK_ANNOUNCEMENTS_FAILED,
    }

    void onAppContentFinish();

    void onAppContentSuccess(boolean isLocal);

    void onAppContentFailed(AppContentFailedType appContentFailedType, String error);
}
