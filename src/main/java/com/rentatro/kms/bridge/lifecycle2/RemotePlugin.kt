/*
 * Relays JSON messages from native code to the JavaScript side under the "remote" target and
 * "remoteCallback" method, queuing them in PluginManager.records while the bridge is not ready; it
 * keeps no activity and ignores every lifecycle event.
 */
package com.rentatro.kms.bridge.lifecycle2

import android.app.Activity
import android.content.Intent

import com.rentatro.kms.bridge.PluginManager
import com.rentatro.kms.bridge.message.PluginJsCaller

import org.json.JSONObject

class RemotePlugin : BasePlugin() {

    override fun setActivity(activity: Activity) {
    }

    /**
     * Before the bridge is ready the message is queued in records as a PluginJsCaller rather than
     * sent.
     */
    fun sendToRemote(json: JSONObject) {
        // Both branches use the same target, method and serialized JSON, so a queued message later
        // carries exactly what a direct send would have sent.
        if (PluginManager.ready) {
            sendToJs("remote", "remoteCallback", json.toString())
        } else {
            PluginManager.records.add(PluginJsCaller("remote", "remoteCallback", json.toString()))
        }
    }

    override fun onDestroy() {
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onStop() {
    }

    override fun onRestart() {
    }

    override fun onNewIntent(intent: Intent) {
    }

    override fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {
    }

}
