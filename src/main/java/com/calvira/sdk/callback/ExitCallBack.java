package com.calvira.sdk.callback;

/**
 * Called when the player confirms leaving the game.
 */
public interface ExitCallBack {

    void onExit();
}
