/*
 * A process-wide singleton keeps one reference per dialog kind. Each show method first closes the
 * previous dialog of its kind, then creates and shows a new one; each close method dismisses it if
 * still visible and drops the reference. The loading dialog is checked with isShowing, while the
 * exit, init-fail and update dialogs are shown through the activity's FragmentManager and checked
 * with isAdded. closeAllDialog, which XJGame.onActivityDestroy calls, closes those four; the
 * problem-feedback dialog is kept in no field.
 */
package com.calvira.sdk.manager;

import android.app.Activity;
import android.content.Context;

import com.calvira.sdk.ExitGameDialog;
import com.calvira.sdk.InitFailDialog;
import com.calvira.sdk.LoadingDialog;
import com.calvira.sdk.LoginSession;
import com.calvira.sdk.UpdateDialog;
import com.calvira.sdk.WebViewDialog;

/**
 * Shows and closes the SDK's dialogs, one of each kind at a time.
 */
public class DialogManager {

    /**
     * Built eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static final DialogManager instance = new DialogManager();

    private LoadingDialog loadingDialog;
    private ExitGameDialog exitGameDialog;
    private InitFailDialog initFailDialog;
    private UpdateDialog updateDialog;

    public static DialogManager getInstance() {
        return instance;
    }

    /**
     * The message is set after show, because the dialog binds its views while showing.
     */
    public void showLoadingDialog(Context context, String message, boolean cancelable) {
        // Closing first keeps a single loading dialog; without it a second show would leave the
        // first on screen with no reference left to dismiss it.
        closeLoadingDialog();
        loadingDialog = new LoadingDialog(context, cancelable);
        loadingDialog.show();
        loadingDialog.setMessage(message);
    }

    public void closeLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared even when the dialog was already hidden, so the next show or close starts
            // from null.
            loadingDialog = null;
        }
    }

    public void showExitGameDialog(Activity activity) {
        closeExitGameDialog();
        exitGameDialog = new ExitGameDialog();
        exitGameDialog.show(activity.getFragmentManager());
    }

    public void closeExitGameDialog() {
        if (exitGameDialog != null) {
            // Only a fragment still added to its manager is dismissed; the reference is dropped
            // either way.
            if (exitGameDialog.isAdded()) {
                exitGameDialog.dismiss();
            }
            exitGameDialog = null;
        }
    }

    public void showInitFailDialog(Activity activity) {
        closeInitFailDialog();
        initFailDialog = new InitFailDialog(activity);
        initFailDialog.show(activity.getFragmentManager());
    }

    public void closeInitFailDialog() {
        if (initFailDialog != null) {
            if (initFailDialog.isAdded()) {
                initFailDialog.dismiss();
            }
            initFailDialog = null;
        }
    }

    public void showUpdateDialog(Activity activity) {
        closeUpdateDialog();
        updateDialog = new UpdateDialog(activity);
        updateDialog.show(activity.getFragmentManager());
    }

    public void closeUpdateDialog() {
        if (updateDialog != null) {
            if (updateDialog.isAdded()) {
                updateDialog.dismiss();
            }
            updateDialog = null;
        }
    }

    /**
     * Problem feedback goes to the server's work-order page, with the game and the signed-in
     * account; without a page address (no server config yet) the page closes at once.
     */
    public void showProblemFeedbackDialog(Activity activity, String type, String title, String content, int source) {
        // Created anew on every call and kept in no field, so closeAllDialog does not close it.
        new WebViewDialog(activity, LoginSession.getInstance().getWorkOrderUrl()).show();
    }

    public void closeAllDialog() {
        // Each close is a no-op when its field is already null, so this can run at any time.
        closeLoadingDialog();
        closeExitGameDialog();
        closeInitFailDialog();
        closeUpdateDialog();
    }
}
