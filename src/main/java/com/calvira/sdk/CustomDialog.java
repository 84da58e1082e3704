/*
 * A two-button dialog with a title, whose views initViews looks up from the dialog_customer
 * layout. Callers chain setTitle, setNoButton and setYesButton, and each returns the dialog
 * itself. Each of these does nothing until initViews has bound its view, so they must be called
 * after the views exist.
 */
package com.calvira.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.calvira.sdk.dialog.base.BaseXJDialog;

public class CustomDialog extends BaseXJDialog {

    private TextView noButton;
    private TextView yesButton;
    private TextView titleView;

    /**
     * Same as calling the constructor, so the dialog can be closed with back or an outside tap.
     */
    public static CustomDialog create(Context context) {

        return new CustomDialog(context);
    }

    public CustomDialog(Context context) {
        super(context, R.style.XJUi_CommonDialog);
        setCancelable(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_customer;
    }

    /**
     * Returns with no change while titleView is still null, that is, before initViews has run.
     */
    public CustomDialog setTitle(String title) {
        if (titleView == null) {
            return this;
        }
        titleView.setText(title);
        return this;
    }


    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        noButton = (TextView) findViewById(R.id.tv_no);
        yesButton = (TextView) findViewById(R.id.tv_yes);
    }

    /**
     * A null or empty title keeps the label from the layout. The click only forwards to the
     * listener, passing which as 0, and does not dismiss the dialog itself. A null listener leaves
     * the button doing nothing.
     */
    public CustomDialog setNoButton(String title, final DialogInterface.OnClickListener listener) {
        if (noButton == null) {
            return this;
        }
        if (!TextUtils.isEmpty(title)) {
            noButton.setText(title);
        }
        noButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(CustomDialog.this, 0);
            }
        });


        return this;
    }
    /**
     * Works like setNoButton, and this listener also receives 0 as which, so one listener shared
     * by both buttons cannot tell them apart from that argument.
     */
    public CustomDialog setYesButton(String title, final DialogInterface.OnClickListener listener) {
        if (yesButton == null) {
            return this;
        }

        if (!TextUtils.isEmpty(title)) {
            yesButton.setText(title);
        }
        yesButton.setOnClickListener(v -> {

            if (listener != null) {
                listener.onClick(CustomDialog.this, 0);
            }
        });

        return this;
    }

}
