package com.calvira.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Closes itself at once; started to leave a sign-in workflow.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
