/*
 * Gives the JavaScript bridge native device helpers: device details, package metadata, store and
 * mail intents, in-app web views, clipboard, vibration, review prompts and analytics listings from
 * the xsdk agent. Every instance method except deviceInfo reaches Android through the activity
 * stored by setActivity, so that call must come first. Before it, currentActivity() fails, and
 * only the methods that catch errors absorb that failure. The companion members need no activity
 * and work only on plugins registered with AgentManger.
 */
package com.rentatro.kms.bridge.lifecycle2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Vibrator
import android.util.Log

import com.rentatro.kms.component.ComponentService
import com.belsalix.module.util.deviceinfo
import com.belsalix.xsdk.AgentManger
import com.belsalix.xsdk.InterfaceUser

import java.lang.reflect.InvocationTargetException

import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
class ToolPlugin : BasePlugin() {

    lateinit var mActivity: Activity

    /**
     * The activity is stored first because spm() reads its package manager. The SPM value is
     * forwarded to ComponentService only when the lookup gives a non-empty string, and the lookup
     * runs twice.
     */
    override fun setActivity(activity: Activity) {
        this.mActivity = activity
        if (spm()!="") {
            ComponentService.getInstance().setSpm(spm())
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

    /**
     * Builds a JSON string with deviceName and deviceModel from the deviceinfo helper. If a put
     * fails, the error is logged and whatever was added so far is returned.
     */
    fun deviceInfo(): String {
        val deviceName = deviceinfo.getDeviceName()
        val deviceModel = deviceinfo.getDeviceModel()
        val deviceInfo = JSONObject()
        try {
            deviceInfo.put("deviceName", deviceName)
            deviceInfo.put("deviceModel", deviceModel)
        } catch (e: Exception) {
            Log.d("getDeviceInfo", e.toString())
        }
        return deviceInfo.toString()
    }

    fun currentActivity(): Activity {
        return this.mActivity
    }

    /**
     * Reads the SPM entry from the application's meta-data. Any failure, such as a missing
     * meta-data bundle or no stored activity, yields an empty string.
     */
    fun spm() : String{
        try {
            val packageManager = this.currentActivity().packageManager
            val appInfo = packageManager.getApplicationInfo(packageName(), PackageManager.GET_META_DATA)
            return appInfo.metaData.get("SPM").toString()
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * Falls back to an empty string when the activity cannot be read, and logs the error.
     */
    fun packageName(): String {
        var packageName: String = ""
        try {
            packageName = this.currentActivity().packageName
        } catch (e: Exception) {
            Log.d("getPackageName", e.toString())
        }

        return packageName
    }

    /**
     * Asks each registered user plugin to open its review flow; only the map values are used.
     */
    fun gotoReviewOnUserPlugins() {
        val userPlugins = AgentManger.getInstance().userPlugins

        for ((key, value) in userPlugins) {
            gotoReview(value)
        }
    }

    /**
     * Tries the store app's market scheme first. If no activity handles it, the web store page is
     * opened instead, and an error from that second launch is not caught.
     */
    fun openMarket() {
        val packageName = packageName()
        try {
            currentActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (anfe: ActivityNotFoundException) {
            currentActivity().startActivity(
                Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    /**
     * Opens a mail chooser addressed to email, using the package's versionName as both the subject
     * and the chooser title. Any failure is only logged.
     */
    fun openMail(email: String) {
        try {
            val packageManager = this.currentActivity().packageManager
            val packageInfo = packageManager.getPackageInfo(this.packageName(), 0)
            val appName = packageInfo.versionName

            val i = Intent(Intent.ACTION_SENDTO)
            i.data = Uri.parse("mailto:$email")
            i.putExtra(Intent.EXTRA_SUBJECT, appName)
            this.currentActivity().startActivity(Intent.createChooser(i, appName))
        } catch (e: Exception) {
            Log.d("openMail", e.toString())
        }
    }

    /**
     * The web view is opened on the UI thread, so this can be called from a non-UI bridge thread.
     */
    fun openUrl(url: String) {
        this.currentActivity().runOnUiThread { ComponentService.getInstance().openWebView(url) }
    }

    /**
     * Replaces the primary clip with content as plain text under the label "label".
     */
    fun copyToClipboard(content: String) {
        val clipboard = currentActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("label", content))
    }

    /**
     * Vibrates for time milliseconds only when the device has a vibrator; errors are swallowed.
     */
    fun vibrate(time: Long) {
        try {
            val vibrator = currentActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(time)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Follows Android's pattern rules. Values alternate wait and vibrate durations, starting with
     * a wait, and repeat is the index to loop from, or -1 to play once. For example, [0, 200, 100,
     * 200] with -1 buzzes 200 ms, pauses 100 ms and buzzes 200 ms.
     */
    fun vibratePattern(milliseconds: LongArray, repeat: Int) {
        try {
            val vibrator = currentActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(milliseconds, repeat)
            }
        } catch (e: Exception) {
        }

    }
    companion object {

        /**
         * 获取已加载的分析插件
         */
        val analyticsPluginNames: String
            get() {

                // Lists the analytics plugin map's size and keys; for example, plugins A and B
                // give {"count":2,"pluginNames":["A","B"]}. On an error, the partly filled object
                // is returned.
                val jsonObject = JSONObject()

                try {
                    val analyticsHashMap = AgentManger.getInstance().analyticsPlugins

                    val len = analyticsHashMap.size
                    val jsonArray = JSONArray()

                    for ((key, value) in analyticsHashMap) {
                        jsonArray.put(key)
                    }
                    jsonObject.put("count", len)
                    jsonObject.put("pluginNames", jsonArray)
                } catch (e: Exception) {
                    Log.d("getAnalyticsPluginNames", e.toString())
                }

                return jsonObject.toString()
            }

        /**
         * Calls gotoReview only when the plugin reports support for it. The method is found by
         * reflection among those declared on the plugin's own runtime class, so an inherited one
         * is not found. Reflection errors are printed, not rethrown.
         */
        fun gotoReview(mUser: InterfaceUser) {
            if (mUser.isSupportFunction("gotoReview")) {
                try {
                    val method = mUser::class.java.getDeclaredMethod("gotoReview")
                    method.invoke(mUser)
                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
