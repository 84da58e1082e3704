/*
 * Receives Activity lifecycle events: new intents, resume, pause, stop, restart, destroy and
 * activity results.
 */
package com.rentatro.kms.bridge.lifecycle;

import android.content.Intent;

public interface ActivityLifecycleListener {
    void onNewIntent(Intent intent);
    void onResume();
    void onPause();
    void onStop();
    void onRestart();
    void onDestroy();
    void onActivityResult(Integer requestCode, Integer resultCode, Intent data);
}
