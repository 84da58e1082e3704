// Stand-in for the Cocos2d-x engine's game activity (the host game engine, whose Java library
// ships with the engine and is not served by any registry). The game's own activity extends it;
// it only remembers the running activity, as the engine's activity does in onCreate.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }
}
