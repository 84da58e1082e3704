/*
 * Bridges app download/install and network-speed watching to ComponentService and reports to the
 * "appManager" JS plugin. The companion methods call ComponentService directly, and the instance
 * wrappers post them to the stored Activity's UI thread. sendMessage sends at once, or queues the
 * call in PluginManager.records while PluginManager is not ready.
 */
package com.rentatro.kms.bridge.lifecycle2

import android.app.Activity
import android.content.Intent
import com.rentatro.kms.bridge.PluginManager
import com.rentatro.kms.bridge.message.PluginJsCaller
import com.rentatro.kms.component.ComponentService
import org.json.JSONObject

class AppManagerPlugin : BasePlugin(){

    companion object {

        fun downloadAndInstall(downloadUrl:String, fileName:String) {
            ComponentService.getInstance().downloadWithInstall(downloadUrl, fileName)
        }

        fun startSpeedWatch() {
            ComponentService.getInstance().startWatchNetSpeed()
        }
    }

    /**
     * setActivity must set this before either OnUiThread method runs, or lateinit access throws.
     */
    lateinit var mActivity: Activity

    /**
     * Wraps a speed string as {"speed": data} and sends it to appManager.speedCallBack.
     */
    private val speedCallback = { data: String ->
        val json = JSONObject().apply{
            put("speed", data)
        }
        sendToJs("appManager", "speedCallBack", json.toString())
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

    override fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {

    }

    override fun setActivity(activity: Activity) {
        this.mActivity = activity
    }

    fun downloadAndInstallOnUiThread(downloadUrl:String, fileName:String) {
        mActivity.runOnUiThread { downloadAndInstall(downloadUrl, fileName) }
    }

    fun startSpeedWatchOnUiThread() {
        mActivity.runOnUiThread { startSpeedWatch() }
    }

    /**
     * Before PluginManager is ready, the call is queued in records instead of being sent.
     */
    fun sendMessage(functionName:String, json:JSONObject) {
        if (PluginManager.ready) {
            sendToJs("appManager", functionName, json.toString())
            return
        }
        // The call is queued with the same plugin name, function and JSON text that sendToJs would
        // use.
        PluginManager.records.add(PluginJsCaller("appManager",functionName, json.toString() ))
    }

}
