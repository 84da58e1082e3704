package com.calvira.sdk.activity.base;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.calvira.sdk.AppManager;
import com.calvira.sdk.HttpClient;

/**
 * Base of the SDK's screens. onCreate sets the layout, then binds the views (initView), then
 * loads the data (initData), so initData may use the views and register activity-result
 * launchers. AppManager keeps every screen while it lives, so finishAll and onLoginSuccess can
 * close it.
 */
public abstract class BaseXJActivity extends ComponentActivity {

    protected HttpClient httpClient = new HttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }
}
