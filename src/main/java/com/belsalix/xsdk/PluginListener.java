package com.belsalix.xsdk;

import android.content.Intent;

/**
 * Activity lifecycle events, forwarded by PluginWrapper to every listener added with addListener.
 */
public interface PluginListener {
    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
