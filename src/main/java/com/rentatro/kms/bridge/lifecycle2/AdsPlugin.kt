/*
 * Sends ad results from native code to the JavaScript side under the "ads" plugin name.
 * setActivity fills a table that maps an action type ("show", "preload") to a JS callback name.
 * sendCallback wraps state and message into JSON and dispatches it through sendToJs, so it finds
 * no callback name until setActivity has run.
 */
package com.rentatro.kms.bridge.lifecycle2

import android.app.Activity
import android.content.Intent
import android.util.Log
import org.json.JSONObject
import java.util.Hashtable

class AdsPlugin : BasePlugin(){

    override fun setActivity(activity: Activity) {
        callbackNames["show"] = "showCallBack"
        callbackNames["preload"] = "loadCallBack"
    }

    private val callbackNames = Hashtable<String, String>()

    private val pluginName = "AdsPlugin"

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

    fun sendCallback(state:Int, msg:String?, type:String?) {
        try {
            val json = JSONObject().apply {
                put("state", state)
                put("msg", msg)
            }
            // A null or unmapped type throws here, and the catch only logs it, so nothing reaches
            // JavaScript.
            val callbackName = callbackNames[type!!]!!

            sendToJs( "ads",callbackName,  json.toString())
        } catch (e: Exception) {
            Log.e(pluginName, e.toString())
        }
    }
}
