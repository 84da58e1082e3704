/*
 * Registers a bridge plugin that accepts the activity and every lifecycle callback but acts on
 * none of them; each override has an empty body.
 */
package com.rentatro.kms.bridge.lifecycle2

import android.app.Activity
import android.content.Intent

class ServicePlugin : BasePlugin() {
    override fun setActivity(activity: Activity) {}

    override fun onDestroy() {}

    override fun onPause() {}

    override fun onResume() {}

    override fun onStop() {}

    override fun onRestart() {}

    override fun onNewIntent(intent: Intent) {}
    
    override fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {
    }

}
