/*
 * Checks ToastUtil's two toast kinds by reading the custom view of the latest toast Robolectric
 * recorded: showSucToast takes text and shows the xj_toast_suc icon, showToast takes a string
 * resource and shows xj_toast_fail, and both put their text in tv_content.
 */
package com.calvira.sdk.util.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvira.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's own toasts: the text with a success or failure icon, in the middle of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    /**
     * Robolectric's drawable shadow reports the resource id the drawable was created from, so the
     * test checks which icon was set rather than its pixels.
     */
    private static int icon(Toast toast) {
        return shadowOf(((ImageView) toast.getView().findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Toast toast) {
        return ((TextView) toast.getView().findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void successAndFailureToastsShowTheirTextAndIcon() {
        Context context = RuntimeEnvironment.getApplication();

        ToastUtil.showSucToast("Saved", context);
        Toast success = ShadowToast.getLatestToast();
        assertEquals("Saved", text(success));
        assertEquals(R.drawable.xj_toast_suc, icon(success));
        assertEquals(Gravity.CENTER, success.getGravity());

        // This call passes a string resource id; the toast shows the resolved string.
        ToastUtil.showToast(R.string.xj_tip_login_first, context);
        Toast failure = ShadowToast.getLatestToast();
        assertEquals(context.getString(R.string.xj_tip_login_first), text(failure));
        assertEquals(R.drawable.xj_toast_fail, icon(failure));
    }
}
