/*
 * An update prompt built from the view_custom_dailog layout, whose views are found by resource
 * name through ResourceHelper. It is made non-cancelable when its listeners are registered.
 * Tapping the no button or the message opens SdkConfig.updateUrl and then ends the process.
 */
package com.calvira.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calvira.sdk.manager.DialogManager;

public class UpdateDialog extends BaseAnimationDialog implements View.OnClickListener, View.OnFocusChangeListener {

    private TextView titleView;
    private TextView messageView;
    private Button yesButton;
    private Button noButton;

    public UpdateDialog(Context context) {
        super(context);
    }

    /**
     * Looks the views up by name inside contentView, so it has to run after inflation, as it does
     * in onCreateView.
     */
    private void bindViews() {
        ResourceHelper resourceHelper = ResourceHelper.getInstance(activity);
        messageView = (TextView) resourceHelper.findView(contentView, "message");
        titleView = (TextView) resourceHelper.findView(contentView, "title");
        noButton = (Button) resourceHelper.findView(contentView, "no");
        yesButton = (Button) resourceHelper.findView(contentView, "yes");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }


    /**
     * setCancelable(false) keeps back presses and outside taps from dismissing the dialog.
     */
    @Override
    public void registerListeners() {
        noButton.setOnClickListener(this);
        messageView.setOnClickListener(this);
        //点击是否隐藏
        setCancelable(false);
    }

    /**
     * Clears the same two listeners that registerListeners set.
     */
    @Override
    public void unregisterListeners() {
        noButton.setOnClickListener(null);
        messageView.setOnClickListener(null);
    }

    /**
     * Opens SdkConfig.updateUrl in whatever handles ACTION_VIEW, then terminates the whole
     * process with System.exit.
     */
    public void openUpdateAndExit() {
        Uri uri = Uri.parse(SdkConfig.updateUrl);
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.setData(uri);
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException, and
        // the process is not ended.
        activity.startActivity(it);
        System.exit(0);
        DialogManager.getInstance().closeUpdateDialog();
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

    }

    /**
     * Both wired views lead to the same action. The click is matched by comparing view ids, not
     * view references.
     */
    @Override
    public void onClick(View v) {

        final int id = v.getId();
        if (id == noButton.getId()) {
            openUpdateAndExit();
        }
        if (id == messageView.getId()) {
            openUpdateAndExit();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = ResourceHelper.getInstance(activity).inflateLayout("view_custom_dailog");
        bindViews();
        return contentView;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }
}
