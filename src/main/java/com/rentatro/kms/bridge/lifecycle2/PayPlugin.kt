/*
 * Routes payments and product queries to the IAP agents held by AgentManger. On the "yingyongbao"
 * channel only, pay adds two strings to the payment map, read by reflection from the user and IAP
 * agents, then hands the map to ComponentService. payOnUiThread posts pay to the stored Activity's
 * UI thread. getSkuInfo and getSubscription call the IAP agent by reflection when it reports
 * support.
 */
package com.rentatro.kms.bridge.lifecycle2

import android.app.Activity
import android.content.Intent
import com.rentatro.kms.bridge.PluginManager
import com.rentatro.kms.component.ComponentService
import com.belsalix.xsdk.AgentManger
import java.util.HashMap
import org.json.JSONArray

class PayPlugin : BasePlugin(){

    /**
     * This stays null until setActivity runs, and payOnUiThread does nothing while it is null.
     */
    private var activity: Activity? = null

    override fun setActivity(activity: Activity) {
        this.activity = activity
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

    companion object {

        fun pay(payInfo:HashMap<String,Any?>) {
            if (PluginManager.getInstance().getChannel() == "yingyongbao") {
                val userPlugin = AgentManger.getInstance().userPlugin

                // This stays empty if the agent is absent or unsupported, or if the call or cast
                // fails, so on this channel both keys are always put, possibly as empty strings.
                var ysdk_type: String = ""
                if (userPlugin != null && userPlugin.isSupportFunction("getPlatform")) {
                    try {
                        val clazz: Class<*> = userPlugin.javaClass
                        val method = clazz.getDeclaredMethod("getPlatform")
                        val result = method.invoke(userPlugin)
                        ysdk_type = result as String
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                val iapPlugin = AgentManger.getInstance().iapPlugin
                var order_info: String = ""
                if (iapPlugin != null && iapPlugin.isSupportFunction("getOrderInfo")) {
                    try {
                        val clazz: Class<*> = iapPlugin.javaClass
                        val method = clazz.getDeclaredMethod("getOrderInfo")
                        val result = method.invoke(iapPlugin)
                        order_info = result as String
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // These puts overwrite any order_info or ysdk_type entries the caller supplied.
                payInfo.put("order_info", order_info)
                payInfo.put("ysdk_type", ysdk_type)
            }

            ComponentService.getInstance().pay(payInfo)
        }
    }

    /**
     * Runs pay on the UI thread; with no Activity set, the payment is dropped without notice.
     */
    fun payOnUiThread(payInfo:HashMap<String,Any?>) {
        activity?.apply {
            runOnUiThread{
                pay(payInfo)
            }
        }
    }

    /**
     * skuList is a JSON array of product ids; the IAP plugin named by channel reports through
     * onGetSKUSuccess.
     */
    fun getSkuInfo(skuList: String, channel: String) {
        // Unlike the other methods, this one chooses the agent by channel.
        val iapPlugin = AgentManger.getInstance().getIAPPlugin(channel)
        if (iapPlugin != null && iapPlugin.isSupportFunction("getSkuInfo")) {
            // JSONArray throws on malformed input, and unlike pay, nothing here catches that or a
            // reflection failure. For example, "[\"gold_100\"]" becomes the list [gold_100].
            val skus = JSONArray(skuList)
            val list = ArrayList<String>()
            for (i in 0 until skus.length()) {
                list.add(skus.getString(i))
            }
            iapPlugin.javaClass.getDeclaredMethod("getSkuInfo", List::class.java).invoke(iapPlugin, list)
        }
    }

    /**
     * The IAP plugin reports through onGetSubscriptionResult.
     */
    fun getSubscription(info: HashMap<String, String>) {
        val iapPlugin = AgentManger.getInstance().iapPlugin
        if (iapPlugin != null && iapPlugin.isSupportFunction("getSubscription")) {
            // The agent's own class must declare this method with a HashMap parameter.
            iapPlugin.javaClass.getDeclaredMethod("getSubscription", HashMap::class.java).invoke(iapPlugin, info)
        }
    }
}
