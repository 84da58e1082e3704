/*
 * Reports crashes and errors to Sentry. The constructor hands the developer info from
 * PluginWrapper to configDeveloperInfo, which initialises Sentry with the DSN and environment
 * taken from that table, drops debug-level events, registers a lifecycle listener that ends the
 * Sentry session on destroy, and then starts a session. The other methods pass user ids, custom
 * values and exceptions straight to the static Sentry API, so they rely on that initialisation
 * having run first.
 */
package com.belsalix.xsdk.sentry;

import android.content.Context;
import android.content.Intent;

import com.belsalix.xsdk.InterfaceCrash;
import com.belsalix.xsdk.PluginListener;
import com.belsalix.xsdk.PluginWrapper;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.protocol.User;

import java.util.Hashtable;

public class CrashAdapter implements InterfaceCrash {

    protected static String LOG_TAG = "Sentry." + CrashAdapter.class.getSimpleName();
    private static final String PLUGIN_VERSION = "0.1.0";
    private static final String SDK_VERSION = "6.3.0";
    private static final String PLUGIN_NAME = "sentry";
    private String dsn;
    private Context mContext;
    /**
     * Only a starting value: Sentry receives an environment only when configDeveloperInfo finds
     * one of its two keys, so this default itself is never passed to the options.
     */
    private String env = "production";

    public CrashAdapter(Context context) {
        mContext = context;
        configDeveloperInfo(PluginWrapper.getDeveloperInfo());
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        // A missing key leaves dsn null and init still goes ahead; devInfo itself must not be null
        // or this line throws.
        dsn = devInfo.get("SentryDSN");
        // The lambda fills in options during init, so everything inside it, listener registration
        // included, happens before startSession below.
        SentryAndroid.init(mContext, (SentryAndroidOptions options) -> {
            options.setDsn(dsn);
            // NOTE：sample rate for error events.
            options.setSampleRate(1.0);
            // NOTE：control session lifespan.
            options.setSessionTrackingIntervalMillis(6000);
            // NOTE：ignore events of level debug.
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel())) {
                    // Returning null discards the event; any other level, including a null level,
                    // passes through unchanged.
                    return null;
                } else {
                    return event;
                }
            });
            // SentrytEnv is checked before SentryEnv, so with SentrytEnv=staging and SentryEnv=qa
            // the environment becomes staging.
            if (devInfo.get("SentrytEnv") != null){
                env = devInfo.get("SentrytEnv");
                options.setEnvironment(env);
            } else if(devInfo.get("SentryEnv") != null){
                env = devInfo.get("SentryEnv");
                options.setEnvironment(env);
            }
            // Called from inside the options callback, so each configDeveloperInfo call hands
            // another listener to PluginWrapper.addListener.
            setPluginListener();
        });
        // Started once init has installed the hub; inside the callback it would reach no hub.
        Sentry.startSession();
    }

    private void setPluginListener(){
        PluginWrapper.addListener(new PluginListener() {
            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {
                // Closes the session opened by startSession in configDeveloperInfo.
                Sentry.endSession();
            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onRestart() {

            }
        });
    }

    @Override
    public void setUserIdentifier(String userId) {
        // Replaces the Sentry user with one that carries only the id.
        User user = new User();
        user.setId(userId);
        Sentry.setUser(user);
    }

    @Override
    public void setCustomKey(Hashtable<String, String> customData) {
        // Each value is sent as its own captured message and the keys are dropped, so a table of
        // three entries yields three events.
        for (String key : customData.keySet()) {
            Sentry.captureMessage(customData.get(key));
        }
    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public void reportException(Exception e) {
        Sentry.captureException(e);
    }

    @Override
    public boolean isFunctionSupported(String functionName) {
        // Returns false for every name, including methods this class implements.
        return false;
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }
}
