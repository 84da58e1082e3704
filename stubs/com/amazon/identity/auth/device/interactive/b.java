// Stand-in for Login with Amazon's interactive request record (a sign-in service; the library is
// not served by any registry, and it names this class "b"): the id and extras of one request.
package com.amazon.identity.auth.device.interactive;

import android.os.Bundle;

public class b {

    private final String requestId;
    private final Bundle extras;

    public b(String requestId, Bundle extras) {
        this.requestId = requestId;
        this.extras = extras;
    }
}
