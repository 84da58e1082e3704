// Stand-in for React Native's ReactApplicationContext (the React Native host; its runtime is
// native Android code that cannot run on the JVM): the context of one React instance, wrapping
// the application context.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
