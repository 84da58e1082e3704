/*
 * Shows and removes one floating view over the current activity through that activity's
 * WindowManager. show records the activity and adds the view only when a user is logged in;
 * otherwise it removes the view. Both adding and removing are skipped while a loaded config has a
 * suspendedBallStatus other than 100. The view, its window manager and the activity are kept in
 * fields so that later hide and reset calls act on the same window.
 */
package com.calvira.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.calvira.sdk.entity.Config;

/**
 * 悬浮球管理
 */
public class FloatWindowManager {

    /**
     * reset replaces this, so callers should fetch the manager through getInstance each time
     * rather than keep a reference.
     */
    private static FloatWindowManager INSTANCE = new FloatWindowManager();

    private WindowManager windowManager;
    private BaseFloatView floatView;
    private Activity activity;

    private FloatWindowManager() {

    }

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    private WindowManager.LayoutParams createLayoutParams() {

        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_FOCUSABLE lets key input and the soft keyboard keep going to the activity's own
        // window while the ball floats over it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.alpha = 1.0F; //透明度

        wmParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START; // 悬浮窗口的位置,
        return wmParams;
    }

    /**
     * Uses the window manager stored by the last addFloatView. A view without a parent is not
     * attached, so removeView is not called for it.
     */
    private void removeFloatView() {
        if (floatView == null) {
            return;
        }
        if (floatView.getParent() != null) {
            windowManager.removeView(floatView);
        }
    }

    private void addFloatView() {
        Config config = SdkConfig.config;
        // A null config counts as enabled, while any status other than 100 leaves the view as it
        // is.
        if (config != null && config.suspendedBallStatus != 100) {
            return;
        }

        WindowManager windowManager = getWindowManager(activity);
        floatView = FloatMenuView.getInstance(activity);

        WindowManager.LayoutParams params = createLayoutParams();
        //防止已经添加过重复添加崩溃
        if (floatView.getParent() != null) {
            removeFloatView();
        }
        // The view gets the same freshly built params object that addView uses, so each show
        // starts at the vertically centred start-edge position.
        floatView.setParams(params);
        windowManager.addView(floatView,params);

    }

    /**
     * A null activity is ignored. Without a logged-in user the ball is removed instead of shown,
     * subject to the same status check, so calling show after logout hides it.
     */
    public void show(Activity activity) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        if( !LoginSession.getInstance().hasCurrentUser()){
            hideIfAllowed();
            return;
        }
        this.activity = activity;
        addFloatView();
    }


    /**
     * Removes the current view, then swaps in a new manager and shows it on the activity last
     * passed to show. If no activity was ever set, the new show returns at once on its null check.
     */
    public void reset(){
        hideIfAllowed();
        INSTANCE = new FloatWindowManager();
        INSTANCE.show(activity);
    }

    /**
     * Uses the same status gate as adding: while suspendedBallStatus is set and is not 100, hide
     * leaves any view in place.
     */
    public void hide() {
        hideIfAllowed();
    }

    /**
     * Taken from the activity the ball is shown on, so the ball joins that activity's window and
     * not the window of an activity that has finished since.
     */
    private WindowManager getWindowManager(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager;
    }

    private void hideIfAllowed() {
        Config config = SdkConfig.config;
        if (config != null && config.suspendedBallStatus != 100) {
            return;
        }
        removeFloatView();
    }
}
