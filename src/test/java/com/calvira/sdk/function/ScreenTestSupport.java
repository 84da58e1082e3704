package com.calvira.sdk.function;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.calvira.sdk.ChannelPreferences;
import com.calvira.sdk.LoginSession;
import com.calvira.sdk.R;
import com.calvira.sdk.util.XJGame;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.server.SdkServer;

/**
 * What the screen tests share: a clean session, the server stand-in, the text of the last custom
 * toast, waiting for the server's answers, and wall-clock pauses for the screens' tap debounces.
 */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /**
     * The saved accounts live in a process-wide preferences object: each test starts with none and
     * nobody logged in.
     */
    public static void resetSession() {
        ChannelPreferences.getInstance(RuntimeEnvironment.getApplication()).putString("xj_all_login_user_list", "");
        LoginSession.getInstance().init(RuntimeEnvironment.getApplication());
        LoginSession.getInstance().currentUser = null;
        LoginSession.getInstance().mobileAreaCodes.clear();
    }

    /**
     * The screens debounce taps with System.currentTimeMillis, which Robolectric does not fake.
     */
    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the SDK server stand-in on the port of the address the manifest gives the SDK.
     */
    public static SdkServer startServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        SdkServer server = new SdkServer(Uri.parse(info.metaData.getString(XJGame.META_BASE_URL)).getPort());
        server.start();
        return server;
    }

    public static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * Runs the main looper until done holds (HTTP answers are posted to it), for at most 5 s.
     */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                pause(20);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
