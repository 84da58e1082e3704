/*
 * Keeps the latest announcements text from the shared app-content store and reports load results
 * to AppManagerController. initAnnouncements must run first so its listener is registered with
 * AppContentHelper. fetchAnnouncement then marks a fetch as pending and asks the helper to refresh
 * only the announcements file. The hasLoad and isFetching flags decide which helper callbacks
 * reach the controller: after the first successful load, only callbacks that arrive while a
 * requested fetch is pending are forwarded, but the stored text is refreshed on every success.
 */
package com.rentatro.kms.component.appmanager.announcements;

import android.app.Activity;

import com.rentatro.kms.component.appmanager.AppManagerController;
import com.rentatro.kms.component.appmanager.appcontent.AppContentHelper;
import com.rentatro.kms.component.appmanager.appcontent.AppContentListener;
import com.rentatro.kms.component.appmanager.appcontent.AppContentStruct;

public class Announcements {
    private static Announcements instance;

    /**
     * Starts as "[]" until the first success callback overwrites it; after that it may be "" when
     * the store has no entry for the file.
     */
    private String mAnnouncement = "[]";

    private boolean hasLoad = false;

    private boolean isFetching = false;

    public static Announcements getInstance() {
        if (instance == null) {
            instance = new Announcements();
        }
        return instance;
    }

    public void initAnnouncements(Activity activity) {
        // The helper keys listeners by file name, so calling this again replaces the earlier
        // listener instead of adding a second one.
        AppContentHelper.getInstance().addListener(AppContentStruct.ManifestFileName.ANNOUNCEMENTS_FILE_NAME, new AppContentListener() {
            @Override
            public void onAppContentSuccess(boolean isLocal) {
                mAnnouncement = AppContentStruct.getInstance().getManifestFile(AppContentStruct.ManifestFileName.ANNOUNCEMENTS_FILE_NAME);
                // After the first load, unrequested successes such as timer or full refreshes
                // update mAnnouncement without notifying the controller.
                if (hasLoad && !isFetching) return;
                if (isFetching) isFetching = false;
                // getManifestFile returns "" when nothing is stored for the file. That case counts
                // as a failure and leaves hasLoad false, so the next callback is forwarded again.
                if (mAnnouncement.isEmpty()) {
                    AppManagerController.instance().onAnnouncementsFailed("Announcement is empty");
                    return;
                }
                hasLoad = true;
                AppManagerController.instance().onAnnouncementsSuccess();
            }

            @Override
            public void onAppContentFinish() {
                //no-op
            }

            @Override
            public void onAppContentFailed(AppContentFailedType appContentFailedType, String error) {
                // The same gate as for success: once loaded, failures are ignored unless
                // fetchAnnouncement is waiting for a result.
                if (hasLoad && !isFetching) return;
                // The helper sends every failure to every listener, so only the announcements type
                // ends a fetch and is forwarded.
                if (AppContentFailedType.CHECK_ANNOUNCEMENTS_FAILED == appContentFailedType) {
                    isFetching = false;
                    AppManagerController.instance().onAnnouncementsFailed(error);
                }
            }
        });
    }

    public String getAnnouncement() {
        return mAnnouncement;
    }

    public void fetchAnnouncement() {
        // Set before the request so that the success or announcements failure it produces is
        // forwarded even after a first load.
        isFetching = true;
        AppContentHelper.getInstance().updateAppContent(AppContentStruct.ManifestFileName.ANNOUNCEMENTS_FILE_NAME);
    }

}
