/*
 * Forwards each activity lifecycle callback and activity result to the xsdk PluginWrapper, keeping
 * no state of its own; setActivity is empty.
 */
package com.rentatro.kms.bridge.lifecycle2

import android.app.Activity
import android.content.Intent

import com.belsalix.xsdk.PluginWrapper

class XsdkPlugin : BasePlugin() {

    override fun setActivity(activity: Activity) {
    }

    override fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {
        // The null check lets both codes pass to PluginWrapper as plain Int values; data is passed
        // on even when it is null.
        if (resultCode == null || requestCode == null){
            return
        }
        PluginWrapper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        PluginWrapper.onDestroy()
    }

    override fun onPause() {
        PluginWrapper.onPause()
    }

    override fun onResume() {
        PluginWrapper.onResume()
    }

    override fun onStop() {
        PluginWrapper.onStop()
    }

    override fun onRestart() {
        PluginWrapper.onRestart()
    }

    override fun onNewIntent(intent: Intent) {
        PluginWrapper.onNewIntent(intent)
    }

}
