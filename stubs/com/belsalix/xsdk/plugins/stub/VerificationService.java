// Stand-in for the real-name verification service behind the xsdk verification plugin. The real
// service checks the player's identity and issues a token that the game server validates; this one
// issues a fresh token for each request, on the main thread, without any identity check.
package com.belsalix.xsdk.plugins.stub;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class VerificationService {
    public interface Listener {
        void onVerified(String token);
    }

    public void verify(final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onVerified(UUID.randomUUID().toString());
            }
        });
    }
}
