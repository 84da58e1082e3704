/*
 * Gives each BasePlugin hook an empty body, so code holding it as a BasePlugin can call any hook,
 * in any order, with no effect.
 */
package com.rentatro.kms.bridge.lifecycle2

import android.app.Activity
import android.content.Intent

/**
 * Ignores the activity and every lifecycle event, and keeps no state.
 */
class PushPlugin : BasePlugin(){

    override fun setActivity(activity: Activity) {

    }

    override fun onRestart() {

    }

    override fun onResume() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }

    override fun onNewIntent(intent: Intent) {

    }

    override fun onPause() {

    }

    /**
     * Request and result codes arrive as nullable Int, matching the BasePlugin signature.
     */
    override fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {

    }
}
