package com.calvira.sdk;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the dialogs that build their views in onCreate and size their own window (loading,
 * login loading, web page).
 */
public class BaseDialog extends Dialog {

    protected Context context;

    public BaseDialog(Context context) {
        super(context, R.style.XJUi_FullDialog);
        this.context = context;
    }

    /**
     * Dialogs with a message line override this; the others have no message to show.
     */
    public void setMessage(CharSequence message) {
    }
}
