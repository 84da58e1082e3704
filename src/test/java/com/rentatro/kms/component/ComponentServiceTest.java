/*
 * Robolectric tests that drive the ComponentService singleton through the entry points the bridge
 * uses, then check what comes back through a CallbackRecorder proxy, the started activities,
 * shared preferences and the shadowed Android services. Before each test, start() resets core
 * state and builds a fresh host activity. It installs the recorder as the component callback
 * before loading the modules, so any call made while they start is caught. Asynchronous work is
 * followed either by polling the recorder with waitFor or by draining the main looper. The
 * singleton outlives each test, which is why every test installs its own callback.
 */
package com.rentatro.kms.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.react.bridge.ReactContext;
import com.rentatro.kms.component.compliance.ComplianceActivity;
import com.rentatro.kms.component.module.ComponentReactModule;
import com.rentatro.kms.component.web.WebViewPortrait;
import com.rentatro.kms.core.CoreWrapper;
import com.rentatro.kms.core.CoreWrapperTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Map;

/**
 * The component's background jobs and native screens, started the way the bridge starts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ComponentServiceTest {
    /**
     * JUnit makes a new test instance for each test, so every test records into an empty recorder.
     */
    private final CallbackRecorder calls = new CallbackRecorder();
    private Activity activity;

    @Before
    public void start() {
        CoreWrapperTest.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentService.getInstance().setComponentCallback(calls.callback);
        CoreWrapper.initKMSModules(activity);
    }

    /**
     * Polls every 10 ms for at most 3000 rounds, about 30 seconds, and returns quietly on timeout.
     * The caller's assertion then fails, because args returns null and indexing it throws.
     */
    private void waitFor(CallbackRecorder recorder, String callback) throws InterruptedException {
        for (int i = 0; i < 3000 && !recorder.has(callback); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void netSpeedIsReportedWithItsCode() throws Exception {
        ComponentService.getInstance().startWatchNetSpeed();
        waitFor(calls, "onNetSpeedCallback");
        // Stopped before the asserts so no further report arrives, since args reads the last call
        // of that name, which would otherwise keep changing.
        ComponentService.getInstance().stopWatchNetSpeed();

        // The first argument is the callback code. The second is the formatted speed text, which
        // is checked only for its B/s unit.
        assertEquals(101010, calls.args("onNetSpeedCallback")[0]);
        assertTrue(((String) calls.args("onNetSpeedCallback")[1]).endsWith("B/s"));
    }

    @Test
    public void finishedDownloadIsHandedToTheInstaller() throws Exception {
        ComponentService.getInstance().downloadWithInstall("http://127.0.0.1:18081/game.apk", "game.apk");
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(downloadManager);
        // The newest request in the shadow manager is the one enqueued above. Marking it
        // successful is what leads the component to report through onDownloaderCallback.
        DownloadManager.Request request = shadowManager.getRequest(shadowManager.getRequestCount() - 1);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        waitFor(calls, "onDownloaderCallback");
        assertEquals(111010, calls.args("onDownloaderCallback")[0]);
        assertEquals(Downloader.DOWNLOADER_STATUS_SUCCESSFUL, ((Map<?, ?>) calls.args("onDownloaderCallback")[1]).get("status"));
        // The finished file is handed on as an install intent with the package-archive MIME type
        // and a content URI whose authority is the component's file provider.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.calvira.sdk.kms.fileprovider", install.getData().getAuthority());

        // the caller stops watching after the download stopped it itself
        ComponentService.getInstance().stopWatchDownload();
        // the next download reports to the callback set since, as for a new activity
        CallbackRecorder next = new CallbackRecorder();
        // Swapping the callback before the second download and waiting on next shows that the
        // report goes to the callback current at that time, not to the one of the first download.
        ComponentService.getInstance().setComponentCallback(next.callback);
        ComponentService.getInstance().downloadWithInstall("http://127.0.0.1:18081/game.apk", "game2.apk");
        request = shadowManager.getRequest(shadowManager.getRequestCount() - 1);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor(next, "onDownloaderCallback");
        assertEquals(Downloader.DOWNLOADER_STATUS_SUCCESSFUL, ((Map<?, ?>) next.args("onDownloaderCallback")[1]).get("status"));
    }

    @Test
    public void backgroundColourWithALowAlpha() {
        // The int is read as ARGB and the stored text puts alpha last: 0x00112233 gives red 11,
        // green 22, blue 33 and alpha 00, hence #11223300. A zero alpha is still written as two
        // digits.
        ComponentService.getInstance().setBackgroundColor(0x00112233);
        assertEquals("#11223300", ComponentService.getInstance().mBackgroundColor);
    }

    @Test
    public void consentActivityComesBeforeTheComponent() throws Exception {
        // Set before the component starts, so the start below takes the consent path.
        CoreWrapper.getModuleParams("compliance").put("useComplianceActivity", true);
        // a launch: no component yet
        ComponentService.mComponentService = null;
        ComponentService.getInstance().setComponentCallback(calls.callback);
        ComponentService.getInstance().initComponentService(activity);
        // With the flag set, the start opens ComplianceActivity instead of the component.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComplianceActivity.class.getName(), intent.getComponent().getClassName());

        // a close before the component exists: the posted close runs and closes nothing
        shadowOf(Looper.getMainLooper()).idle();
        // tryCloseView queues its work for the main thread. The loop waits up to about 30 s until
        // the looper has something queued, and idle then runs it while no component exists yet.
        ComponentService.getInstance().tryCloseView();
        for (int i = 0; i < 3000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        Activity consent = Robolectric.buildActivity(ComplianceActivity.class, intent).setup().get();
        ComponentReactModule module = ComponentService.getInstance().getComplianceReactContext()
                .getNativeModule(ComponentReactModule.class);
        // initFinished on the consent screen's own module makes its view appear. Once the looper
        // runs, the content frame holds exactly that one child.
        module.initFinished();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) consent.findViewById(android.R.id.content)).getChildCount());

        // Confirming finishes the consent activity, stores COMPLIANCE_AGREE in
        // KMS_SHARED_PROPERTIES and leaves a component React context in place.
        module.complianceConfirm(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(consent.isFinishing());
        assertTrue(activity.getSharedPreferences("KMS_SHARED_PROPERTIES", Context.MODE_PRIVATE).getBoolean("COMPLIANCE_AGREE", false));
        ReactContext component = ComponentService.getInstance().getCurrentReactContext();
        assertNotNull(component);

        // the consent screen shown again and confirmed keeps the component that exists
        Robolectric.buildActivity(ComplianceActivity.class, intent).setup();
        // A second consent activity is built from the same intent and confirmed. assertSame proves
        // that the existing context was kept, not rebuilt.
        ComponentService.getInstance().getComplianceReactContext().getNativeModule(ComponentReactModule.class).complianceConfirm(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(component, ComponentService.getInstance().getCurrentReactContext());
    }

    @Test
    public void nativeWebViewShowsTheUrl() {
        // The second argument is passed as 1, and the portrait web view activity is started with
        // the URL carried in its intent.
        ComponentService.getInstance().openNativeWebView("http://127.0.0.1:18081/notice.html", 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewPortrait.class.getName(), intent.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(WebViewPortrait.class, intent).setup().get();
        // The WebView is the first child of the content frame, and its shadow reports the URL it
        // last loaded.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:18081/notice.html", shadowOf(webView).getLastLoadedUrl());
    }
}
