/*
 * Shows the exit-game dialog, built from a layout looked up by name, with a cancel button and a
 * confirm button. Cancel asks DialogManager to close only this dialog. Confirm shuts everything
 * down in order: it finishes all activities, notifies the exit listener, clears the current user,
 * releases the listeners, closes all dialogs, kills background processes of this package and
 * finally kills its own process.
 */
package com.calvira.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvira.sdk.manager.DialogManager;

/**
 * 退出游戏弹窗
 */
public class ExitGameDialog extends BaseAnimationDialog implements View.OnClickListener {
    /**
     * Set in onCreateView; bindViews reads it, so the layout must be inflated before views are
     * bound.
     */
    private View         rootView;
    private TextView cancelButton;
    private TextView okButton;

    // 初始化弹窗
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // 加载布局
        rootView = ResourceHelper.getInstance(getActivity()).inflateLayout("dialog_exit_game");

        // 绑定控件
        bindViews();

        // 返回布局
        return rootView;
    }

    // 绑定控件
    private void bindViews() {
         // Views are found by resource name, not by compiled R ids.
         cancelButton = (TextView) ResourceHelper.getInstance(getActivity()).findView(rootView, "tv_cancel");
        okButton = (TextView) ResourceHelper.getInstance(getActivity()).findView(rootView, "tv_ok");
    }

    /**
     * Uses the buttons that bindViews stored, so it only works after onCreateView has run; before
     * that both fields are null.
     */
    @Override
    public void registerListeners() {

         cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }
    /**
     * 触发点击事件
     *
     * @param v 点击的按钮
     */
    @Override
    public void onClick(View v) {
        // The ids are compared with those of the bound views because the layout ids are only known
        // at runtime.
        int id = v.getId();
        if (id == okButton.getId()) {
            AppManager.getInstance().finishAll();
            // The exit listener is optional; with none set, shutdown goes on without a callback.
            if (LoginListenerManager.getInstance().getExitListener() != null) {
                LoginListenerManager.getInstance().getExitListener().onExit();
            }
            LoginSession.getInstance().clearCurrentUser();

            // The listeners are released only after onExit has fired, so the exit listener is
            // still registered when it is called.
            LoginListenerManager.getInstance().release();

            // 关闭所有弹窗
            DialogManager.getInstance().closeAllDialog();
            ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                activityManager.killBackgroundProcesses(getActivity().getPackageName());
            }

            // 结束当前进程
            android.os.Process.killProcess(android.os.Process.myPid());

            System.exit(0);

        } else if (id == cancelButton.getId()) {
            // 关闭当前窗口
            DialogManager.getInstance().closeExitGameDialog();
        }
    }

    /**
     * Only calls the base class; nothing here needs cleanup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
