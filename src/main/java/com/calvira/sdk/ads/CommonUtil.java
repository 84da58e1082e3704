package com.calvira.sdk.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Places an ad view over the activity's content.
 */
public class CommonUtil {

    /**
     * Adds view to the activity's content frame with the position's size (pixels) against the
     * position's edge; a missing size fills the width and wraps the height.
     */
    public static void showInActivity(Activity activity, View view, XJAdPosition position) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        if (position != null) {
            if (position.width > 0) {
                width = position.width;
            }
            if (position.height > 0) {
                height = position.height;
            }
            if (position.gravity == XJAdGravity.AD_BANNER_GRAVITY_TOP) {
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else if (position.gravity == XJAdGravity.AD_BANNER_GRAVITY_LEFT) {
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            } else if (position.gravity == XJAdGravity.AD_BANNER_GRAVITY_RIGHT) {
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            }
        }
        content.addView(view, new FrameLayout.LayoutParams(width, height, gravity));
    }
}
