/*
 * Keeps a name-keyed table of plugins in companion-level state and relays lifecycle events, ad,
 * compliance, bind and remote-config requests between those plugins and ComponentService.
 * setActivity must run before anything that touches _activity. It stores the activity, registers
 * the plugins once, hands each plugin the activity, installs a PluginCallbackRouter, starts module
 * initialization on the UI thread and enables an OrientationListener. Request methods take JSON
 * strings and mostly do their work in a UI-thread post, logging parse or lookup failures instead
 * of throwing. The lifecycle overrides pass each event to every registered plugin.
 */
package com.rentatro.kms.bridge

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.view.Surface
import com.rentatro.kms.bridge.callback.PluginCallbackRouter
import com.rentatro.kms.bridge.lifecycle.ActivityLifecycleListener
import com.rentatro.kms.bridge.lifecycle2.AdsPlugin
import com.rentatro.kms.bridge.lifecycle2.AnalyticsPlugin
import com.rentatro.kms.bridge.lifecycle2.AppManagerPlugin
import com.rentatro.kms.bridge.lifecycle2.AuthPlugin
import com.rentatro.kms.bridge.lifecycle2.BasePlugin
import com.rentatro.kms.bridge.lifecycle2.CompliancePlugin
import com.rentatro.kms.bridge.lifecycle2.PayPlugin
import com.rentatro.kms.bridge.lifecycle2.PushPlugin
import com.rentatro.kms.bridge.lifecycle2.RemotePlugin
import com.rentatro.kms.bridge.lifecycle2.ServicePlugin
import com.rentatro.kms.bridge.lifecycle2.ToolPlugin
import com.rentatro.kms.bridge.lifecycle2.UserCenterPlugin
import com.rentatro.kms.bridge.lifecycle2.XsdkPlugin
import com.rentatro.kms.bridge.message.PluginJsCaller
import com.rentatro.kms.component.ComponentService
import com.rentatro.kms.core.CoreWrapper
import com.belsalix.xsdk.AgentManger
import com.belsalix.xsdk.PluginWrapper
import com.belsalix.xsdk.thinkingdata.DefaultProperties
import org.json.JSONObject
import java.util.Hashtable

class PluginManager : ActivityLifecycleListener {
    /**
     * Each construction replaces the shared plugins table and records list with new empty ones and
     * makes this object the shared instance.
     */
    init {
        plugins = Hashtable()
        records = ArrayList()
        instance = this
    }

    companion object {
        /**
         * Set only by setActivity. Reading it earlier throws UninitializedPropertyAccessException,
         * and every UI-thread hop in this class goes through it.
         */
        lateinit var _activity: Activity
        /**
         * Starts at ROTATION_90, so OrientationListener sends nothing until the display first
         * reaches ROTATION_270.
         */
        var orientation = Surface.ROTATION_90
        /**
         * Set by registerPlugins before the table is filled. OrientationListener checks it before
         * it looks up the "tool" plugin.
         */
        var initialized = false
        var ready = false
        var records = ArrayList<PluginJsCaller>()
        @JvmField var instance : PluginManager? = null
        var plugins: Hashtable<String, BasePlugin>? = null

        @JvmStatic
        fun getInstance(): PluginManager {
            // The constructor's init block assigns instance, so the bare constructor call is
            // enough for the cast below to succeed.
            if (instance == null) {
                PluginManager()
            }

            return instance as PluginManager
        }

        /**
         * Reads an optional "channel" field, which defaults to an empty string. The cast throws if
         * "userCenter" is missing or of another type, which skips doQuickLink and only logs.
         * Invalid JSON is handled the same way.
         */
        fun doQuickBind(params: String) {
            try {
                val config = JSONObject(params)
                var channel = ""
                if (config.has("channel"))
                {
                    channel = config.getString("channel")
                }
                val userCenter = plugins?.get("userCenter") as UserCenterPlugin
                ComponentService.getInstance().doQuickLink(channel)
            } catch (e: Exception) {
                Log.d("doQuickBind", e.toString())
            }
        }
        /**
         * Mirrors doQuickBind with the same optional channel and the same "userCenter" check, then
         * calls doQuickUnlink. Failures are only logged.
         */
        fun doQuickUnbind(params: String) {
            try
            {
                var channel=""
                val config = JSONObject(params)
                if(config.has("channel")){
                    channel = config.getString("channel")
                }
                val userCenter = plugins?.get("userCenter") as UserCenterPlugin
                ComponentService.getInstance().doQuickUnlink(channel)
            }
            catch (e: Exception)
            {
                Log.d("doQuickUnbind", e.toString());
            }
        }

        /**
         * Posts to the UI thread, so the preload runs after this call returns and its errors never
         * reach the caller.
         */
        fun loadVideo(params: String) {
            _activity.runOnUiThread(Runnable{
                preloadAds(params)
            })
        }

        fun showVideo(params : String)
        {
            _activity.runOnUiThread(Runnable{
                showAds(params)
            })
        }

        /**
         * Runs from the main-thread post in registerPlugins. Because setActivity also loops over
         * the plugins directly, each plugin can receive the activity twice on the first
         * setActivity call.
         */
        private fun attachActivityToPlugins() {
            for (plugin in plugins!!.values) {
                plugin.setActivity(_activity)
            }
        }
        /**
         * Reached only from initModules, and only when the compliance module is not supported.
         */
        private fun initWrappers() {
            PluginWrapper.init(_activity)
            AgentManger.getInstance().loadAllPlugins()
        }

        /**
         * The params argument is not read; the compliance UI is shown on the UI thread.
         */
        fun requestCompliance(params:String){
            _activity.runOnUiThread(Runnable{
                showCompliance()
            })
        }

        private fun showCompliance() {
            try {
                // Throws if "compliance" is absent or is not a CompliancePlugin, which skips
                // showCompliance.
                val compliance = plugins?.get("compliance") as CompliancePlugin
                ComponentService.getInstance().showCompliance()
            } catch (e: Exception) {
                Log.d("ShowCompliance", e.toString())
            }
        }

        /**
         * "adsType" is required, so a missing value throws and is logged. Type 0 maps to banner
         * with an empty map, while types 1 and 2 map to interstitial and reward video, each with
         * an id and a fresh instance id. Any other value leaves adsT at 0 and the map empty. The
         * "ads" cast throws if that plugin is absent, which skips the preload.
         */
        private fun preloadAds(params: String) {
            try {
                val res = JSONObject(params)
                val adsType = res.getInt("adsType")
                var adsId = ""
                if (res.has("adsId")) {
                    adsId = res.getString("adsId")
                }

                val paramsMap = Hashtable<String, String>()
                val adsInstanceId = getAdsInstanceId(adsId)
                var adsT = 0
                when (adsType) {
                    0 -> {
                        adsT = ComponentService.Ad_Type_BannerAd
                    }
                    1 -> {
                        paramsMap["interstitialId"] = adsId
                        paramsMap["interstitialInstanceId"] = adsInstanceId
                        adsT = ComponentService.Ad_Type_InterstitialAd
                    }
                    2 -> {
                        paramsMap["rewardVideoId"] = adsId
                        paramsMap["rewardVideoInstanceId"] = adsInstanceId
                        adsT = ComponentService.Ad_Type_RewardVideoAd
                    }
                }

                val adsManager = plugins?.get("ads") as AdsPlugin
                ComponentService.getInstance().preloadAds(adsT, paramsMap)
            } catch (e: Exception) {
                Log.d("LoadVideo", e.toString())
            }

        }
        /**
         * Keeps a name of up to 18 characters whole, otherwise only its last 17 characters. It
         * then removes every "/" and appends the current time in milliseconds. For the
         * 20-character "ab/defghijklmnopqrst", substring(3) gives "defghijklmnopqrst", and a clock
         * of 1000 turns that into "defghijklmnopqrst1000". An empty name yields just the
         * timestamp.
         */
        private fun getAdsInstanceId(name:String):String{

            var key = name
            if (name.length > 18) {
                key = name.substring(name.length - 17)
            }
            key = key.replace("/", "", true)
            key = key + System.currentTimeMillis()

            return key
        }
        /**
         * Optional fields default to position 0, width and height 200, and an empty scene. Type 0
         * is banner, 1 interstitial, 2 reward video and 3 splash; any other type sends adsT 0 with
         * an empty map.
         */
        private fun showAds(params: String) {
            try {
                val res = JSONObject(params)
                val adsType = res.getInt("adsType")
                var adsId = ""
                if (res.has("adsId")) {
                    adsId = res.getString("adsId")
                }
                var position = 0
                if (res.has("position")) {
                    position = res.getInt("position")
                }
                var width = 200
                if (res.has("width")) {
                    width = res.getInt("width")
                }
                var currentHeight = 200
                if (res.has("height")) {
                    currentHeight = res.getInt("height")
                }
                var currentScene = ""
                if (res.has("currentScene")) {
                    currentScene = res.getString("currentScene")
                }
                val paramsMap = Hashtable<String, String>()
                val adsInstanceId = getAdsInstanceId(adsId)
                var adsT = 0
                when (adsType) {
                    0 -> {
                        adsT = ComponentService.Ad_Type_BannerAd
                        // Swaps 0 and 1 before passing the position on, so input 0 is sent as "1"
                        // and input 1 as "0". Any other value passes through unchanged.
                        when (position) {
                            0 -> {
                                position = 1
                            }
                            1 -> {
                                position = 0
                            }
                        }
                        paramsMap["bannerId"] = adsId
                        paramsMap["bannerposition"] = position.toString()
                        paramsMap["bannerWidth"] = width.toString()
                        paramsMap["bannerHeight"] = currentHeight.toString()
                        paramsMap["bannerInstanceId"] = adsInstanceId
                        paramsMap["bannerScene"] = currentScene
                    }
                    1 -> {
                        paramsMap["interstitialId"] = adsId
                        paramsMap["interstitialScene"] = currentScene
                        adsT = ComponentService.Ad_Type_InterstitialAd
                    }
                    2 -> {
                        paramsMap["rewardVideoId"] = adsId
                        paramsMap["rewardVideoScene"] = currentScene
                        adsT = ComponentService.Ad_Type_RewardVideoAd
                    }
                    3 -> {
                        paramsMap["splashId"] = adsId
                        paramsMap["splashInstanceId"] = adsInstanceId
                        paramsMap["splashScene"] = currentScene
                        adsT = ComponentService.Ad_Type_SplashAd
                    }
                }
                val adsManager = plugins?.get("ads") as AdsPlugin
                ComponentService.getInstance().showAds(adsT, paramsMap)
            } catch (e: Exception) {
                Log.d("ShowVideo", e.toString())
            }

        }

        /**
         * Module initialization runs first. Only when CoreWrapper reports no "compliance" module
         * are the default properties set with the channel from getChannel, after which the
         * wrappers are initialized on a later UI-thread turn.
         */
        private fun initModules(manager: PluginManager) {
            CoreWrapper.initKMSModules(_activity)
            if (!CoreWrapper.isSupportModule("compliance")) {
                val paramsMap = Hashtable<String, String>()
                paramsMap["channel_name"] = manager.getChannel()
                DefaultProperties.setDefaultProperties(paramsMap)
                _activity.runOnUiThread(Runnable { initWrappers() })
            }
        }

        /**
         * The initialized guard fills the table at most once. The flag is set before the puts, so
         * an exception partway through leaves it true with a partly filled table, and the
         * exception is only logged.
         */
        private fun registerPlugins()
        {
            try {
                if (!initialized) {
                    initialized = true
                    plugins!!["ads"] = AdsPlugin()
                    plugins!!["analytics"] = AnalyticsPlugin()
                    plugins!!["remote"] = RemotePlugin()
                    plugins!!["appManager"] = AppManagerPlugin()
                    plugins!!["tool"] = ToolPlugin()
                    plugins!!["push"] = PushPlugin()
                    plugins!!["service"] = ServicePlugin()
                    plugins!!["auth"] = AuthPlugin()
                    plugins!!["pay"] = PayPlugin()
                    plugins!!["xsdk"] = XsdkPlugin()
                    plugins!!["userCenter"] = UserCenterPlugin()
                    plugins!!["compliance"] = CompliancePlugin()

                    PluginWrapper.runOnMainThread(Runnable {
                        attachActivityToPlugins()
                    })
                }
            } catch (e: Exception) {
                Log.d("InitManager", e.toString())
            }
        }
    }

    fun quickBind(params: String)
    {
        _activity.runOnUiThread(Runnable{
            PluginManager.doQuickBind(params)
        })
    }
    fun quickUnbind(params: String){
        _activity.runOnUiThread(Runnable{
            PluginManager.doQuickUnbind(params)
        })
    }

    /**
     * These getters run their cast outside any try, so it throws to the caller if "appManager" is
     * absent or of another type. Otherwise the value comes straight from ComponentService's remote
     * config.
     */
    fun getConfigBoolean(key: String): Boolean {
        val appManager = plugins?.get("appManager") as AppManagerPlugin
        return ComponentService.getInstance().getRemoteConfigBoolean(key)
    }

    fun getConfigDouble(key: String): Double {
        val appManager = plugins?.get("appManager") as AppManagerPlugin
        return ComponentService.getInstance().getRemoteConfigDouble(key)
    }

    fun getConfigInt(key: String): Int {
        val appManager = plugins?.get("appManager") as AppManagerPlugin
        return ComponentService.getInstance().getRemoteConfigInt(key)
    }

    fun getConfigLong(key: String): Long {
        val appManager = plugins?.get("appManager") as AppManagerPlugin
        return ComponentService.getInstance().getRemoteConfigLong(key)
    }

    fun getConfigString(key: String): String {
        val appManager = plugins?.get("appManager") as AppManagerPlugin
        return ComponentService.getInstance().getRemoteConfigString(key)
    }

    /**
     * Throws if "tool" is absent; otherwise it sends an empty JSON object to JavaScript as
     * onBackPressed.
     */
    fun onBackPressed()
    {
        val toolManager = plugins?.get("tool") as ToolPlugin

        toolManager.sendToJs("tool", "onBackPressed", JSONObject().toString())
    }

    /**
     * The order matters: _activity must be set before registerPlugins and the loop, and the table
     * must be filled before each plugin receives the activity. Every call enables a new
     * OrientationListener.
     */
    fun setActivity(activity: Activity)
    {
        _activity = activity
        registerPlugins()
        for (plugin in plugins!!.values)
        {
            plugin.setActivity(_activity)
        }
        ComponentService.getInstance().setComponentCallback(PluginCallbackRouter())
        runInitModules()
        OrientationListener(_activity).enable()
    }
    fun runInitModules(){
        _activity.runOnUiThread(Runnable {
            initModules(this)
        })
    }
    /**
     * Falls back to "release" when the APP_CHANNEL meta-data is absent or the package lookup
     * throws. The value "txysdk" is reported as "YingYongBao".
     */
    fun getChannel(): String {
        var channel = "release"
        try {
            val app = _activity.packageManager
            val bundle = app.getApplicationInfo(_activity.packageName, PackageManager.GET_META_DATA).metaData
            channel = bundle?.getString("APP_CHANNEL") ?: "release"
            if (channel == "txysdk") {
                channel = "YingYongBao"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return channel
    }
    /**
     * Every lifecycle override walks plugins!!.values, which throws if the table is null.
     * Hashtable values come in no set order, so plugins cannot count on receiving events in
     * registration order.
     */
    override fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {
        for (plugin in plugins!!.values)
        {
            plugin.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        for (plugin in plugins!!.values)
        {
            plugin.onDestroy()
        }
    }

    override fun onNewIntent(intent: Intent) {
        for (plugin in plugins!!.values)
        {
            plugin.onNewIntent(intent)
        }
    }

    override fun onPause() {
        for (plugin in plugins!!.values)
        {
            plugin.onPause()
        }
    }

    override fun onRestart() {
        for (plugin in plugins!!.values)
        {
            plugin.onRestart()
        }
    }

    override fun onResume() {
        for (plugin in plugins!!.values)
        {
            plugin.onResume()
        }
    }

    override fun onStop() {
        for (plugin in plugins!!.values)
        {
            plugin.onStop()
        }
    }
}
