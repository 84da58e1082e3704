/*
 * Runs one DownloadManager download at a time into the app's external files directory and reports
 * its progress by polling. A download call enqueues the request, registers a completion receiver
 * that only logs, and starts a DownloaderTimer that periodically calls getDownloadProcess and
 * hands the resulting map to the callback. The manager and enqueued id are static, so any
 * Downloader instance can poll them, while getDownloadProcess writes the busy and install flags on
 * the getInstance singleton. On success or failure the poll stops the watch and clears the busy
 * flag, and for an install download it passes the file to Installer.
 */
package com.rentatro.kms.component;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Downloader {

    /**
     * Status codes put in the progress map under "status"; getDownloadProcess maps them from the
     * matching DownloadManager statuses.
     */
    static public int DOWNLOADER_STATUS_PENDING   = 1;    // Downloader download pending
    static public int DOWNLOADER_STATUS_RUNNING   = 2;    // Downloader downloading
    static public int DOWNLOADER_STATUS_SUCCESSFUL= 3;    // Downloader download successful
    static public int DOWNLOADER_STATUS_FAILED    = 4;    // Downloader download failed
    /**
     * Has no initializer, so it holds 0, which is what a paused download reports.
     */
    static public int DOWNLOADER_STATUS_PAUSED;           // Downloader download paused

    private static BroadcastReceiver receiver;
    private static Downloader mInstance;

    /**
     * Watch timer for the current download; null when no watch exists, and set back to null by
     * stopWatchDownload.
     */
    private DownloaderTimer timer;
    private static DownloadManager downloadManager;
    /**
     * Id of the last enqueued download; static, so the timer's separate Downloader instance
     * queries the same request.
     */
    private static long downloadId;
    /**
     * Activity from the last accepted download call, used to unregister the receiver and to start
     * the install.
     */
    private Activity mActivity;

    /**
     * Set when a download is enqueued and cleared by getDownloadProcess on success or failure;
     * while set, further download calls enqueue nothing.
     */
    public boolean isDownloading = false;
    public boolean withInstall = false;
    /**
     * Guards unregisterReceiver so the receiver is removed at most once per registration.
     */
    private boolean isReceiverRegistered = false;

    /**
     * Lazily creates the shared instance on first call; getDownloadProcess addresses its flags and
     * activity through this instance.
     */
    public static Downloader getInstance() {
        if (mInstance == null) {
            mInstance = new Downloader();
        }
        return mInstance;
    }

    static {
        // Shared by all instances and only logs completions, so the finishing work happens in the
        // polled getDownloadProcess instead.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    Log.d("Downloader", "BroadcastReceiver");
                }
            }
        };
    }

    /**
     * Polls after 1000 ms, then every 2000 ms. The timer gets a fresh Downloader, which works
     * because getDownloadProcess reads static state and the singleton. An existing timer is reused
     * as is, keeping its callback, and starting it again while running does nothing.
     */
    public void startWatchDownload(Context context, ComponentCallback callback) {
        if (timer == null) {
            timer = new DownloaderTimer(context, new Downloader(), callback).setDelayTime(1000).setPeriodTime(2000);
        }
        timer.startDownloadTimer();
    }

    /**
     * Delay and period, in milliseconds, take effect only when a new timer is built; with a timer
     * already present they are ignored.
     */
    public void startWatchDownload(Context context, ComponentCallback callback, int delay, int period) {
        if (timer == null) {
            timer = new DownloaderTimer(context, new Downloader(), callback).setDelayTime(delay).setPeriodTime(period);
        }
        timer.startDownloadTimer();
    }

    // The stopped timer is dropped, so the next watch reports to its own callback. The receiver
    // is unregistered once, whether the download or the caller stops the watch first.
    public void stopWatchDownload() {
        if (timer != null) {
            timer.stopDownloadTimer();
            timer = null;
        }
        if (mActivity != null) {
            if (receiver != null && isReceiverRegistered) {
                mActivity.unregisterReceiver(receiver);
                isReceiverRegistered = false;
            }
        }
    }

    /**
     * Returns without change while a download runs. The destination is fileName inside the app's
     * external files directory.
     */
    private void download(Activity activity, String urlWithFileName, String fileName) {
        if (isDownloading) {
            return;
        }
        this.mActivity = activity;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlWithFileName));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationUri(Uri.fromFile(new File(mActivity.getExternalFilesDir(null).getAbsolutePath(), fileName)));
        downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        // From Android O up the receiver is registered through the overload taking the
        // not-exported flag; earlier versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.mActivity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_NOT_EXPORTED);
        }else{
            this.mActivity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        // Both flags are set only after enqueue and registration return, so a throwing call leaves
        // the downloader idle.
        isReceiverRegistered = true;
        isDownloading = true;
    }

    // A download refused while another runs leaves that one's install flag as it is.
    public void download(Activity activity, String urlWithFileName, String fileName, ComponentCallback callback) {
        if (!isDownloading) {
            this.withInstall = false;
        }
        this.download(activity, urlWithFileName, fileName);
        // The watch starts even when the download was refused; the running timer is then reused,
        // so this callback is not used.
        this.startWatchDownload(activity, callback);
    }

    /**
     * Same flow as download, but a successful poll installs the downloaded file.
     */
    public void downloadWithInstall(Activity activity, String urlWithFileName, String fileName, ComponentCallback callback) {
        if (!isDownloading) {
            this.withInstall = true;
        }
        this.download(activity, urlWithFileName, fileName);
        this.startWatchDownload(activity, callback);
    }

    /**
     * Does nothing until a download call has set the activity.
     */
    private void installApp(String filePath) {
        if (this.mActivity == null) {
            return;
        }
        Installer.installApp(this.mActivity, filePath);
    }

    /**
     * Queries DownloadManager for the stored id and builds the map the timer hands to its
     * callback: status, fileName on success, total and downloaded as sized strings, and process as
     * a three-decimal fraction. The map stays empty when no row matches. Called on the timer's
     * thread.
     */
    public Map<String, Object>  getDownloadProcess() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        Map<String, Object> map = new HashMap<>();
        if (cursor != null && cursor.moveToFirst()) {
            int status = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            if (status >= 0) {
                if (cursor.getInt(status) == DownloadManager.STATUS_SUCCESSFUL) {
                    // Stops the timer and unregisters the receiver before installing, so later
                    // ticks do not repeat the success and install.
                    Downloader.getInstance().stopWatchDownload();
                    Downloader.getInstance().isDownloading = false;
                    String fileName;
                    // From Android N up the local URI column is read; below that the local file
                    // path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    } else {
                        fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }
                    map.put("status", DOWNLOADER_STATUS_SUCCESSFUL);
                    map.put("fileName", fileName);
                    if (Downloader.getInstance().withInstall) {
                        Downloader.getInstance().installApp(fileName);
                    }
                } else if (cursor.getInt(status) == DownloadManager.STATUS_RUNNING) {
                    map.put("status", DOWNLOADER_STATUS_RUNNING);
                } else if (cursor.getInt(status) == DownloadManager.STATUS_PENDING) {
                    map.put("status", DOWNLOADER_STATUS_PENDING);
                } else if (cursor.getInt(status) == DownloadManager.STATUS_PAUSED) {
                    map.put("status", DOWNLOADER_STATUS_PAUSED);
                } else if (cursor.getInt(status) == DownloadManager.STATUS_FAILED) {
                    // Failure ends the watch like success, but no fileName is reported.
                    Downloader.getInstance().stopWatchDownload();
                    Downloader.getInstance().isDownloading = false;
                    map.put("status", DOWNLOADER_STATUS_FAILED);
                }
            }
            // The status variable is reused for column indexes; a missing column leaves the "0B"
            // default.
            String total = "0B";
            long totalLong = 0;
            status = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            if (status >= 0) {
                totalLong = cursor.getLong(status);
                total = convertSizeUnit(totalLong);
            }
            String downloaded = "0B";
            long downloadedLong = 0;
            status = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            if (status >= 0) {
                downloadedLong = cursor.getLong(status);
                downloaded = convertSizeUnit(downloadedLong);
            }
            String process = "0";
            // Skips the ratio for an unknown or zero total; for example 512 of 2048 bytes gives
            // "0.250".
            if (totalLong > 0) {
                process = String.format("%.3f", Double.valueOf(downloadedLong) / totalLong);
            }
            map.put("total", total);
            map.put("downloaded", downloaded);
            map.put("process", process);

        }
        cursor.close();
        return map;
    }

    /**
     * Divides by 1024 until the value drops below 1024, stepping the unit each time, and prints
     * three decimals: 1536 gives "1.500KB", 500 gives "500.000B".
     */
    public static String convertSizeUnit(long size) {
        List<String> list = Arrays.asList("B", "KB", "MB", "GB");
        double unitSize = size;
        String convertedSize = String.format("%.3f", unitSize) + list.get(0);
        int index = 0;
        while (unitSize >= 1024) {
            unitSize /= 1024;
            convertedSize = String.format("%.3f", unitSize) + list.get(++index);
        }
        return convertedSize;
    }
}
