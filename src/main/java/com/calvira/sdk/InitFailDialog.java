/*
 * Shows a dialog when initialization fails, offering retry, exit or feedback. onCreateView
 * inflates the "dialog_init_fail" layout by name and binds the three text views. The listener
 * hooks and onClick use those fields, so they rely on onCreateView having run first. Clicks are
 * routed by comparing the clicked view's id with each bound view's id.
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

public class InitFailDialog extends BaseAnimationDialog implements View.OnClickListener {

    private TextView tvAgain;
    private TextView tvExit;
    private TextView tvFeedback;

    private View rootView;

    public InitFailDialog(Context context) {
        super(context);
        // The Context constructor makes the dialog cancelable. The no-argument constructor does
        // not call setCancelable.
        setCancelable(true);
    }

    public InitFailDialog() {
    }

    private void bindViews() {
        tvAgain = (TextView) ResourceHelper.getInstance(activity).findView(rootView, "tv_again");
        tvExit = (TextView) ResourceHelper.getInstance(activity).findView(rootView, "tv_exit");
        // The name "tv_feedbook" is looked up as written and must match the id used in the layout.
        tvFeedback = (TextView) ResourceHelper.getInstance(activity).findView(rootView, "tv_feedbook");
    }

    @Override
    public void registerListeners() {
        tvAgain.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        tvAgain.setOnClickListener(null);
        tvExit.setOnClickListener(null);
        tvFeedback.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvExit.getId()) {
            // The exit path finishes the tracked activities, then notifies the exit listener. That
            // listener is fetched before release() is called. The current user is then cleared and
            // every dialog closed before the process is ended.
            AppManager.getInstance().finishAll();
            if (LoginListenerManager.getInstance().getExitListener() != null) {
                LoginListenerManager.getInstance().getExitListener().onExit();
            }
            LoginSession.getInstance().clearCurrentUser();
            LoginListenerManager.getInstance().release();
            DialogManager.getInstance().closeAllDialog();
            // getSystemService can return null, so the background kill only runs when the service
            // is present.
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (null != activityManager) {
                activityManager.killBackgroundProcesses(activity.getPackageName());
            }
            // killProcess ends this process, and System.exit(0) follows as a second way to stop.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (v.getId() == tvAgain.getId()) {
            // The retry path closes this dialog before UpdateHelper runs initialization again with
            // the same activity.
            DialogManager.getInstance().closeInitFailDialog();
            UpdateHelper.getInstance().init(activity);
        } else if (v.getId() == tvFeedback.getId()) {
            // The feedback path closes this dialog, then opens the problem feedback dialog with
            // fixed arguments.
            DialogManager.getInstance().closeInitFailDialog();
            DialogManager.getInstance().showProblemFeedbackDialog(activity, "102", "", "", 4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //解析布局文件
        rootView = ResourceHelper.getInstance(activity).inflateLayout("dialog_init_fail");
        bindViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
