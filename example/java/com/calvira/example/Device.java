package com.calvira.example;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The parts of the phone that the SDK leans on and that Robolectric leaves idle: the battery's sticky
 * broadcast, the accounts a person signs in in the phone's settings, the download service and the browser.
 */
final class Device {

    private Device() {
    }

    /** Announces the battery level, as a phone keeps its last ACTION_BATTERY_CHANGED sticky. */
    static void announceBattery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** Signs an account of another service (com.google, com.facebook.auth.login, com.amazon.account) in. */
    static void signIn(String type, String name) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, type));
        System.out.println("device account: " + name + " (" + type + ")");
    }

    /**
     * The download service's part for each request queued with DownloadManager: fetches the URL into the
     * request's destination, records its size and status, and announces ACTION_DOWNLOAD_COMPLETE.
     */
    static void download() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager service = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = 0; id < service.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(service.getRequest(id));
            if (request.getStatus() != 0) {
                continue; // done already: a queued request has no status yet
            }
            int status = DownloadManager.STATUS_FAILED;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                if (connection.getResponseCode() == 200) {
                    File file = new File(request.getDestination().getPath());
                    try (InputStream in = connection.getInputStream()) {
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    request.setTotalSize(file.length());
                    request.setBytesSoFar(file.length());
                    status = DownloadManager.STATUS_SUCCESSFUL;
                }
            } catch (Exception e) {
                System.out.println("download " + request.getUri() + ": " + e);
            }
            request.setStatus(status);
            System.out.println("download service: " + request.getUri() + " -> " + request.getDestination()
                    + " (" + request.getTotalSize() + " bytes, status " + status + ")");
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    /** The browser's part for a web address: fetches the page and shows its status and title. */
    static void browse(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            String title = "";
            if (connection.getResponseCode() == 200) {
                try (InputStream in = connection.getInputStream()) {
                    Matcher m = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL)
                            .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    title = m.find() ? m.group(1) : "";
                }
            }
            System.out.println("browser: " + url + " -> " + connection.getResponseCode() + " \"" + title + "\"");
        } catch (Exception e) {
            System.out.println("browser: " + url + ": " + e);
        }
    }
}
