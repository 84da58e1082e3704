/*
 * Keeps the currently active maintenance and notice entries from the maintenance manifest and
 * reports them to AppManagerController. initNoticeService stores the activity and registers a
 * listener for that manifest, and fetch asks AppContentHelper to update it. When the listener gets
 * a success, calAndNoticeCallback clears both lists and parses the manifest's JSON array. It keeps
 * each entry whose notice or maintenance window contains the current time, sorts both lists newest
 * first, and reports the first maintenance entry, or else the first notice entry. The public
 * showNoticeView sends that same top entry to the React side as string values. Both lists are
 * shared state, rebuilt on every calculation and handed out live by their getters.
 */
package com.rentatro.kms.component.appmanager.notice;

import android.app.Activity;
import android.os.Handler;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.appmanager.AppManagerController;
import com.rentatro.kms.component.appmanager.appcontent.AppContentHelper;
import com.rentatro.kms.component.appmanager.appcontent.AppContentListener;
import com.rentatro.kms.component.appmanager.appcontent.AppContentStruct;
import com.rentatro.kms.component.module.ComponentReactEventModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeService {
    private static NoticeService mNoticeService;

    /**
     * Created on first call and reused afterwards.
     */
    public static NoticeService instance() {
        if (mNoticeService == null) {
            mNoticeService = new NoticeService();
        }
        return mNoticeService;
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that first initialises this class.
     * Runnables posted in showNoticeView run on that thread.
     */
    private static final Handler handler = new Handler();
    private final JSONObject paramMap = new JSONObject();
    Activity mActivity = null;

    private final List<HashMap<String, Object>> validMaintainList = new ArrayList<>();
    private final List<HashMap<String, Object>> validNoticeList = new ArrayList<>();

    /**
     * Must run before the private showNoticeView, which uses mActivity, and before fetch, so that
     * the maintenance listener exists.
     */
    public void initNoticeService(Activity activity) {
        this.mActivity = activity;
        addListener();
    }

    private void addListener() {

        AppContentHelper.getInstance().addListener(AppContentStruct.ManifestFileName.MAINTENANCE_FILE_NAME, new AppContentListener() {
            @Override
            public void onAppContentFailed(AppContentFailedType type, String message) {
                // Failures of other manifest types are ignored here, so only a failed maintenance
                // check is reported.
                if (type == AppContentFailedType.CHECK_MAINTENANCE_FAILED) {
                    noticeCallback(false);
                }
            }

            @Override
            public void onAppContentSuccess(boolean isLocal) {
                // isLocal is not used: local and remote content lead to the same recalculation.
                calAndNoticeCallback();
            }

            @Override
            public void onAppContentFinish() {
            }
        });

    }

    private void showNoticeView(HashMap<String, Object> paramMap) {
        // If "showNoticeView" is missing, getBoolean throws, the exception is ignored and the view
        // is shown. Only an explicit false stops it.
        try {
            if (!this.paramMap.getBoolean("showNoticeView")) return;
        } catch (JSONException ignored) {
        }

        mActivity.runOnUiThread(() -> AppManagerController.instance().showNoticeView());
    }

    /**
     * Picks the first maintenance entry, else the first notice entry, else a new empty map. The
     * entry taken from a list is the stored map itself, so "is_success" is added to that list
     * entry as well.
     */
    private void noticeCallback(Boolean status) {
        HashMap<String, Object> paramMap = new HashMap<>();
        if (!validMaintainList.isEmpty()) {
            paramMap = validMaintainList.get(0);
        } else if (!validNoticeList.isEmpty()) {
            paramMap = validNoticeList.get(0);
        }
        paramMap.put("is_success", status);
        AppManagerController.instance().noticeInfoCallback(paramMap);
    }

    public void showNoticeView() {
        HashMap<String, Object> paramMap = new HashMap<>();
        if (!validMaintainList.isEmpty()) {
            paramMap = validMaintainList.get(0);
        } else if (!validNoticeList.isEmpty()) {
            paramMap = validNoticeList.get(0);
        }
        // When both lists are empty the map is new and has size 0, so nothing is sent.
        if(paramMap.size()> 1) {
            WritableMap param = Arguments.createMap();
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                // Every value is sent as a string; the millisecond times become digit strings.
                param.putString(entry.getKey(), entry.getValue().toString());
            }
            // The new thread only posts to the handler, so the component view and the event run on
            // the handler's thread.
            new Thread(
                    () -> handler.post(() -> {
                        ComponentService.getInstance().tryShowComponentView();
                        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "NOTICE_NATIVE_TIP_SHOW", param);
                    })
            ).start();
        }
    }


    /**
     * Returns the live list, which calAndNoticeCallback clears and refills.
     */
    public List<HashMap<String, Object>> getValidMaintainList() {
        return validMaintainList;
    }

    public List<HashMap<String, Object>> getValidNoticeList() {
        return validNoticeList;
    }

    private void clearNoticeList() {
        validNoticeList.clear();
        validMaintainList.clear();
    }

    // Timestamps with up to 10 digits are taken as seconds and converted to milliseconds
    private long getMilliSecondTime(long time) {
        // For example, 1700000000 has 10 digits and becomes 1700000000000, while a 13-digit value
        // is returned unchanged. 0 stays 0. A minus sign counts toward the length.
        String mS = String.valueOf(time);
        int len = mS.length();
        if (len <= 10) {
            return time * 1000;
        } else {
            return time;
        }
    }

    public void calAndNoticeCallback() {
        // Clearing first means an empty manifest, or one with no active entries, leaves both lists
        // empty.
        clearNoticeList();
        // Current time in milliseconds, compared inclusively at both ends of each window.
        long time = new Date().getTime();
        String data = AppContentStruct.getInstance().getManifestFile(AppContentStruct.ManifestFileName.MAINTENANCE_FILE_NAME);
        // An empty manifest or an empty array is reported as a failure without parsing.
        if (data.isEmpty() || data.equals("[]")) {
            noticeCallback(false);
            return;
        }
        JSONArray list = null;
        try {
            list = new JSONArray(data);
            for (int i = 0; i < list.length(); i++) {
                // A non-object element throws and sends the whole calculation to the catch block.
                // Entries collected before it stay in the lists, unsorted.
                JSONObject jsonObject = list.getJSONObject(i);
                // Entries without notice times are skipped. Missing maintain_* times count as 0,
                // so such an entry has no maintenance window.
                if (!jsonObject.has("notice_begin_time") || !jsonObject.has("notice_end_time")) {
                    continue;
                }
                long noticeBeginTime = getMilliSecondTime(jsonObject.getLong("notice_begin_time"));
                long noticeEndTime = getMilliSecondTime(jsonObject.getLong("notice_end_time"));
                long maintainBeginTime = getMilliSecondTime(jsonObject.optLong("maintain_begin_time"));
                long maintainEndTime = getMilliSecondTime(jsonObject.optLong("maintain_end_time"));
                // Both ends are inclusive. With a window of 100 to 200 ms, a time of 200 is still
                // valid.
                boolean noticeValid = time >= noticeBeginTime && time <= noticeEndTime;
                boolean maintainValid = time >= maintainBeginTime && time <= maintainEndTime;
                // One map can be added to both lists, so it is the same object in each.
                HashMap<String, Object> iMap = new HashMap<>();
                if (noticeValid || maintainValid) {
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String jElementName = it.next();
                        iMap.put(jElementName, jsonObject.get(jElementName));
                    }
                    // The converted millisecond values overwrite the raw ones. This gives sorting
                    // and callers Long values in milliseconds, and the comparators' Long casts
                    // depend on it.
                    iMap.put("notice_begin_time", noticeBeginTime);
                    iMap.put("notice_end_time", noticeEndTime);
                    iMap.put("maintain_begin_time", maintainBeginTime);
                    iMap.put("maintain_end_time", maintainEndTime);
                    if (noticeValid) validNoticeList.add(iMap);
                    if (maintainValid) validMaintainList.add(iMap);
                }
            }
            sortNoticeList();
            sortMaintainList();
            // Reports true when at least one entry is active.
            noticeCallback(!(validMaintainList.isEmpty() && validNoticeList.isEmpty()));
        } catch (JSONException e) {
            noticeCallback(false);
        }
    }

    // Newest begin time first, then newest end time
    private void sortMaintainList() {
        Collections.sort(validMaintainList, (stringHashMap, stringHashMap2) -> {
            // compare(a, b) is b minus a, so larger times sort first. With begin times 1000 and
            // 2000, the result is positive and 2000 comes first. Equal begin times fall back to
            // end times the same way.
            long maintainBeginTime = ((Long) stringHashMap2.get("maintain_begin_time")) - ((Long) stringHashMap.get("maintain_begin_time"));
            if (maintainBeginTime == 0) {
                maintainBeginTime = ((Long) stringHashMap2.get("maintain_end_time")) - ((Long) stringHashMap.get("maintain_end_time"));
            }
            return Long.signum(maintainBeginTime);
        });
    }

    // Newest begin time first, then newest end time
    private void sortNoticeList() {
        Collections.sort(validNoticeList, (stringHashMap, stringHashMap2) -> {
            // Same ordering as the maintenance list, applied to the notice times.
            long noticeBeginTime = ((Long) stringHashMap2.get("notice_begin_time")) - ((Long) stringHashMap.get("notice_begin_time"));
            if (noticeBeginTime == 0) {
                noticeBeginTime = ((Long) stringHashMap2.get("notice_end_time")) - ((Long) stringHashMap.get("notice_end_time"));
            }
            return Long.signum(noticeBeginTime);
        });
    }

    /**
     * The listener registered by initNoticeService is what handles this manifest's success or
     * failure.
     */
    public void fetch() {
        AppContentHelper appContentHelper = AppContentHelper.getInstance();
        appContentHelper.updateAppContent(AppContentStruct.ManifestFileName.MAINTENANCE_FILE_NAME);
    }
}
