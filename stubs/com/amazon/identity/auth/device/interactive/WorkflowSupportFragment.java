// Stand-in for Login with Amazon's workflow fragment (a sign-in service; the library is not served
// by any registry, and it names these members "a"). a(Context) binds it to a context; a() gives
// the workflow handler of a running Amazon sign-in, and there is none here, so it gives null.
package com.amazon.identity.auth.device.interactive;

import android.content.Context;

import com.calvira.sdk.WorkflowHandler;

public class WorkflowSupportFragment {

    private Context context;

    public WorkflowSupportFragment() {
    }

    public void a(Context context) {
        this.context = context;
    }

    public WorkflowHandler a() {
        return null;
    }
}
