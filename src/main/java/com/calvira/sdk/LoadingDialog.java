/*
 * Shows a small, centered loading dialog with an animated image and a hint text, both built from
 * layout resources found by name. The layout is created in onCreate, which runs on the first
 * show(). show() then sets the window to a fixed size and registers this dialog as its own key
 * listener. The cancelable flag decides whether the back key can close it.
 */
package com.calvira.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 自定义loading弹窗
 */
public class LoadingDialog extends BaseDialog implements DialogInterface.OnKeyListener {
    /**
     * Both sides are in dp and are turned into pixels in show(), so the dialog stays square on any
     * screen density.
     */
    private final int imageWidth = 160;// 弹窗宽度（dp）
    private final int imageHeight = 160;// 弹窗高度（dp）
    private Context context;
    private View contentView;
    private ImageView loadingImage;
    private TextView hintText;
    /**
     * Defaults to true. Only the two-argument constructor can turn it off.
     */
    private boolean cancelable = true;// 是否允许返回键关闭

    public LoadingDialog(Context context, boolean cancelable) {
        super(context);
        this.context = context;
        this.cancelable = cancelable;
    }

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ResourceHelper.getInstance(context).inflateLayout("dialog_loading");
        setContentView(contentView);
        // 组件控件
        bindViews();
        // Cancelable is always set to true at the framework level. When cancelable is false,
        // back-key dismissal is blocked in onKey instead.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

    }

    /**
     * 组件控件
     *
     */
    private void bindViews() {
        hintText = (TextView) ResourceHelper.getInstance(context).findView(contentView, "loading_tv_hint");
        loadingImage = (ImageView) ResourceHelper.getInstance(context).findView(contentView, "loading_img");
        // The cast expects the loading image's background to be an AnimationDrawable. The
        // animation starts as soon as the views are bound.
        AnimationDrawable background = (AnimationDrawable) loadingImage.getBackground();
        background.start();
    }

    /**
     * 不允许时拦截返回键
     *
     */
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning true consumes the event. Example: with cancelable false, KEYCODE_BACK returns
        // true and the dialog stays open; with cancelable true it returns false and the default
        // back handling closes it.
        return keyCode == KeyEvent.KEYCODE_BACK && !cancelable;
    }

    @Override
    public void setMessage(CharSequence message) {
        // hintText is only bound in onCreate, so this must be called after the first show();
        // before that the field is null.
        hintText.setText(message);
    }

    @Override
    public void show() {
        // super.show() must run first: it triggers onCreate and creates the window whose
        // attributes are changed below.
        super.show();
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DensityUtil.dp2px(context, imageWidth);
            lp.height = DensityUtil.dp2px(context, imageHeight);
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
        // This is registered on every show; each call replaces the previous key listener with this
        // dialog.
        this.setOnKeyListener(this);
    }
}
