// Stand-in for Login with Amazon's workflow activity (a sign-in service; the library is not served
// by any registry). The Amazon sign-in page is not part of this build, so the activity only closes.
package com.amazon.identity.auth.device.workflow;

import android.app.Activity;
import android.os.Bundle;

public class WorkflowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
