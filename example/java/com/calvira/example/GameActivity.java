/*
 * Hosts the Cocos2d-x game and relays each lifecycle callback, activity result and new intent to
 * the SDK's PluginManager and CoreWrapper. onCreate hands PluginManager this activity before any
 * later callback reaches it.
 */
package com.calvira.example;

import android.content.Intent;
import android.os.Bundle;

import com.rentatro.kms.bridge.PluginManager;
import com.rentatro.kms.core.CoreWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's host activity, as a Cocos2d-x game writes it: it hands itself to the SDK and forwards its
 * lifecycle to PluginManager and CoreWrapper.
 */
public class GameActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginManager.getInstance().setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginManager.getInstance().onResume();
        CoreWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginManager.getInstance().onPause();
        CoreWrapper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PluginManager.getInstance().onStop();
        CoreWrapper.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginManager.getInstance().onRestart();
        CoreWrapper.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy, so its teardown runs while the activity is not
        // yet destroyed.
        PluginManager.getInstance().onDestroy();
        CoreWrapper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginManager.getInstance().onNewIntent(intent);
        CoreWrapper.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the game by itself; PluginManager alone
        // decides what back does.
        PluginManager.getInstance().onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens started from this activity reach both SDK parts after the framework's
        // own handling.
        PluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        CoreWrapper.onActivityResult(requestCode, resultCode, data);
    }
}
