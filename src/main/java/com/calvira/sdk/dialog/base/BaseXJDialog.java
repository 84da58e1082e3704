package com.calvira.sdk.dialog.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog whose views exist as soon as it is constructed: the constructor sets getLayoutId() and
 * calls initViews(), so chained setters can fill the views before show().
 */
public abstract class BaseXJDialog extends Dialog {

    public BaseXJDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(getLayoutId());
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}
