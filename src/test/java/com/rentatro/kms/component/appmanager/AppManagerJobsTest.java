/*
 * Robolectric tests of the app-manager jobs: remote config, announcements, the server notice, the
 * repeating content poll, the native alert dialog, and the update and do-not-disturb results. Each
 * test starts the component through ComponentTestSupport, which waits for the first content update
 * from the local content server. It then clears the recorded callback strings and the emitted
 * React events so that only its own output is seen. Jobs are triggered through ComponentService or
 * the React module and followed by polling await, awaitEvent or the announcement text. stop frees
 * the server port after each test.
 */
package com.rentatro.kms.component.appmanager;

import static com.rentatro.kms.component.appmanager.ComponentTestSupport.await;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.awaitEvent;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.calls;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.idle;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.react;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.appmanager.appcontent.AppContentHelper;
import com.rentatro.kms.component.appmanager.appcontent.AppContentListener;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerJobsTest {
    /**
     * Kept for the timer test, which starts the app manager again on this activity.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = ComponentTestSupport.start();
        calls.clear();
        DeviceEventManagerModule.emitted.clear();
    }

    @After
    public void tearDown() {
        ComponentTestSupport.stop();
    }

    // J3: fetch, then conditional values from remote_config.json
    @Test
    public void remoteConfigIsFetchedAndConditionsChooseTheValue() throws Exception {
        ComponentService.getInstance().fetchRemoteFile();
        // The fetch is asynchronous, so values are read only after its success callback has been
        // recorded, waiting up to 10 seconds.
        assertNotNull(await("onRemoteConfigSuccess", 10000));
        // APP_CHANNEL meta-data "release" misses the googleplay condition
        assertEquals("Welcome to the example game", ComponentService.getInstance().getRemoteConfigString("welcome"));
        // os android and versionName 1.0.0 pass the second condition
        assertEquals(100, ComponentService.getInstance().getRemoteConfigInt("daily_reward"));
        // A key absent from the config reads as an empty string, not null.
        assertEquals("", ComponentService.getInstance().getRemoteConfigString("no_such_key"));
    }

    // J4
    @Test
    public void announcementsAreFetchedAndShown() throws Exception {
        ComponentService.getInstance().fetchAnnouncement();
        assertNotNull(await("onAnnouncementsSuccess", 10000));
        // The file served from the content copy is parsed and reprinted through JSONArray, so the
        // comparison ignores the file's whitespace.
        String served = new String(Files.readAllBytes(new File(ComponentTestSupport.content, "1001/announcements.json").toPath()), "UTF-8");
        assertEquals(new JSONArray(served).toString(), ComponentService.getInstance().getAnnouncements());

        ComponentService.getInstance().showAnnouncement();
        idle();
        // Showing is done by emitting a React event once the main looper runs, and exactly one
        // such event is expected.
        assertEquals(1, events("ANNOUNCEMENT_NATIVE_SHOW").size());
    }

    // J3, J4: a failure of another file, which the helper sends to every listener, does not end a fetch
    @Test
    public void fetchIsStillAnsweredAfterAnotherFileFails() throws Exception {
        ComponentService.getInstance().fetchAnnouncement();
        ComponentService.getInstance().fetchRemoteFile();
        // The failure is injected while both fetches are still pending, standing for a maintenance
        // file download that failed.
        AppContentHelper.getInstance().onFailed(AppContentListener.AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED, "download maintenance.json failed");
        assertNotNull(await("onAnnouncementsSuccess", 10000));
        assertNotNull(await("onRemoteConfigSuccess", 10000));
    }

    // J5: the sample notice window runs from 2020 to 2100, its maintenance window is over
    @Test
    public void noticeIsReportedShownAndConfirmed() throws Exception {
        ComponentService.getInstance().fetchNotice();
        String call = await("onNoticeInfoCallBack", 10000);
        assertNotNull(call);
        // The recorded text renders the map argument, so the check looks for is_success=true and
        // the notice title in it.
        assertTrue(call, call.contains("is_success=true") && call.contains("Server notice"));

        ComponentService.getInstance().showNoticeView();
        assertNotNull(awaitEvent("NOTICE_NATIVE_TIP_SHOW"));
        List<Object> shown = events("NOTICE_NATIVE_TIP_SHOW");
        assertEquals(1, shown.size());
        // The end time reaches React as a string of milliseconds, not as a number.
        assertTrue(shown.get(0).toString().contains("\"notice_end_time\":\"4102444800000\""));

        // Confirming through the React module is what produces the game's confirm callback.
        react().noticeConfirm();
        assertNotNull(await("onNoticeConfirmCallback", 1000));
    }

    // J2: the repeating timer picks up a new content version
    @Test
    public void timerPollPicksUpNewContent() throws Exception {
        // A one-second fetch timeout makes the repeating poll run often enough for the 20-second
        // wait below. The finally block restores 3600 and starts the app manager again, so later
        // tests get the normal interval.
        AppContentHelper.getInstance().setFetchTimeoutInSeconds(1);
        int before = ComponentTestSupport.updates();
        // Starting again also runs one update at once. Waiting until the count passes the value
        // taken before makes sure that update has ended before the files change.
        AppManagerController.instance().initAppManager(activity);
        // the update that init runs at once ends before the content changes, so the timer finds it
        ComponentTestSupport.awaitUpdate(before);
        try {
            ComponentTestSupport.write("1001/announcements.json", "[{\"id\":2,\"title\":\"Timer\"}]");
            // Raising the project manifest version from 1 to 2 by text replacement depends on the
            // exact spacing in the copied file. version.manifest is then rewritten with the
            // matching version.
            ComponentTestSupport.write("1001/project.manifest", new String(Files.readAllBytes(
                    new File(ComponentTestSupport.content, "1001/project.manifest").toPath()), "UTF-8")
                    .replace("\"version\": \"1\"", "\"version\": \"2\""));
            ComponentTestSupport.write("1001/version.manifest", "{\"version\": \"2\", \"remoteManifestUrl\": \"http://127.0.0.1:18081/1001/project.manifest\"}");
            long end = System.currentTimeMillis() + 20000;
            // Polls every 100 ms until the new announcement text appears or 20 seconds pass. On
            // timeout, the asserts below report a mismatch.
            while (!ComponentService.getInstance().getAnnouncements().contains("Timer") && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertEquals("[{\"id\":2,\"title\":\"Timer\"}]", ComponentService.getInstance().getAnnouncements());
            // The new content version is also visible through the React module.
            assertEquals("2", react().getRemoteVersion());
        } finally {
            AppContentHelper.getInstance().setFetchTimeoutInSeconds(3600);
            AppManagerController.instance().initAppManager(activity);
        }
    }

    // J7
    @Test
    public void nativeDialogReportsTheClickedButton() throws Exception {
        List<Object> clicked = new ArrayList<>();
        JavaOnlyMap config = new JavaOnlyMap();
        config.putString("title", "Quit?");
        config.putString("buttonPositive", "Yes");
        config.putString("buttonNegative", "No");
        // The callback keeps args[1], the constant of the pressed button.
        react().showAlertDialog(config, args -> clicked.add(args[1]));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the negative button of the latest dialog. idle then lets the click result reach
        // the callback.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicked.get(0));
    }

    // J8
    @Test
    public void checkedUpdateAndDoNotDisturbReachTheGame() throws Exception {
        JavaOnlyMap result = new JavaOnlyMap();
        result.putString("needUpdate", "true");
        // The map reaches onCheckUpdate and is rendered as needUpdate=true in the recorded text.
        react().onCheckedUpdate(result);
        String call = await("onCheckUpdate", 1000);
        assertTrue(call, call.contains("needUpdate=true"));

        react().onGameAnnouncementDoNotDisturbCallback(true);
        // Compared as a whole string, so the boolean must arrive as the only argument.
        assertEquals("onGameAnnouncementDoNotDisturbCallback [true]", await("onGameAnnouncementDoNotDisturbCallback", 1000));
    }

    /**
     * Collects the data of every emitted event with that name, in emission order. The list is
     * locked while it is iterated, as other code can add to it.
     */
    static List<Object> events(String name) {
        List<Object> found = new ArrayList<>();
        synchronized (DeviceEventManagerModule.emitted) {
            for (DeviceEventManagerModule.EmittedEvent e : DeviceEventManagerModule.emitted) {
                if (e.name.equals(name)) {
                    found.add(e.data);
                }
            }
        }
        return found;
    }
}
