/*
 * Polls a Downloader on a java.util.Timer background thread: each tick calls getDownloadProcess
 * and passes the map to the callback with a message code. Delay, period and code are set through
 * chained setters and read only when startDownloadTimer builds the task, so they must be set
 * before starting. Stopping cancels task and timer, and a later start builds new ones.
 */
package com.rentatro.kms.component;

import android.content.Context;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DownloaderTimer {

    /**
     * Code sent to the callback when setHandlerWhat was never called.
     */
    public static final int DOWNLOADER_TIMER_DEFAULT = 111010;

    /**
     * Sentinel meaning no code was set; the task swaps it for the default code.
     */
    private static final int ERROR_CODE = -111011010;

    private Context mContext;
    private ComponentCallback mCallback;
    private long defaultDelay = 1000;
    private long defaultPeriod = 1000;
    private DownloaderTimerTask mDownloaderTimerTask;
    private Timer mTimer;
    private int mMsgWhat = ERROR_CODE;
    private Downloader mDownloader;
    private boolean isStarted;

    private static class DownloaderTimerTask extends TimerTask {

        private Context mContext;
        private ComponentCallback mCallback;
        private int mMsgWhat;
        private Downloader mDownloader;

        public DownloaderTimerTask(Context context, Downloader downloader, ComponentCallback callback, int what) {
            this.mContext = context;
            this.mCallback = callback;
            this.mDownloader = downloader;
            this.mMsgWhat = what;
        }

        @Override
        public void run() {
            // With no downloader or callback the tick is skipped silently.
            if (this.mDownloader == null || mCallback == null) {
                return;
            }
            int what = (mMsgWhat == ERROR_CODE) ? DOWNLOADER_TIMER_DEFAULT : mMsgWhat;
            Map<String, Object>  map = mDownloader.getDownloadProcess();
            mCallback.onDownloaderCallback(what, map);
        }
    }

    public DownloaderTimer(Context context, Downloader downloader, ComponentCallback callback) {
        this.mContext = context;
        this.mDownloader = downloader;
        this.mCallback = callback;
    }

    public DownloaderTimer setDelayTime(long time) {
        this.defaultDelay = time;
        return this;
    }

    public DownloaderTimer setPeriodTime(long time) {
        this.defaultPeriod = time;
        return this;
    }

    public DownloaderTimer setHandlerWhat(int what) {
        this.mMsgWhat = what;
        return this;
    }

    public void startDownloadTimer() {
        // A second start while running is ignored, keeping the first schedule.
        if (isStarted) {
            return;
        }
        mDownloaderTimerTask = new DownloaderTimerTask(mContext, mDownloader, mCallback, mMsgWhat);
        mTimer = new Timer();
        mTimer.schedule(mDownloaderTimerTask, defaultDelay, defaultPeriod);
        isStarted = true;
    }

    public void stopDownloadTimer() {
        if (mDownloaderTimerTask != null) {
            mDownloaderTimerTask.cancel();
            // A cancelled Timer cannot schedule again, which is why a start always creates a new
            // one.
            mTimer.cancel();
            isStarted = false;
        }
    }
}
