package com.calvira.sdk.util.common;

import android.content.pm.ActivityInfo;

/**
 * Screen orientation of the game, as kept in SdkConfig.screenOrientation.
 */
public class ScreenType {

    public static final int SCREEN_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
}
