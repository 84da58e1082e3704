// Stand-in for the Cocos2d-x engine's Java-to-JS bridge (the host game engine; the real
// evalString is native and runs the string in the game's JS engine). There is no JS engine here:
// each string is handed to whoever plays the game, that is the listener set below (the example
// app prints them), kept in a list that tests read, and written to the log.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    private static final String TAG = "Cocos2dxJSBridge";

    /** Receives each JS string the native side asks the game to run. */
    public interface Listener {
        void onEvalString(String js);
    }

    /** Set by the host (the example app or a test); null means the strings are only kept and logged. */
    public static volatile Listener listener;

    /** Every string received, in order. */
    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<String>());

    public static int evalString(String value) {
        Log.i(TAG, "evalString: " + value);
        evaluated.add(value);
        Listener l = listener;
        if (l != null) {
            l.onEvalString(value);
        }
        return 0;
    }
}
