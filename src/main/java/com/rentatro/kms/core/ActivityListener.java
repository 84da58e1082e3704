package com.rentatro.kms.core;

import android.content.Intent;

/**
 * Host Activity lifecycle events forwarded by CoreWrapper to each listener registered with
 * CoreWrapper.addListener.
 */
public interface ActivityListener {
    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onRestart();
}
