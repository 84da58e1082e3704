/*
 * Forwards payment requests from the game, given as JSON strings, to the "pay" PayPlugin or to
 * ComponentService and PayController. Each entry point looks up the plugin in
 * PluginManager.plugins, parses params and calls on the calling thread; none posts to the UI
 * thread itself. Only getOrderStateByOrderId returns data, and the others return "". Where the
 * cast sits outside a try block, a missing plugin throws to the caller instead of being logged.
 */
package com.rentatro.kms.bridge.helpers

import android.util.Log
import com.rentatro.kms.bridge.PluginManager
import com.rentatro.kms.bridge.lifecycle2.PayPlugin
import com.rentatro.kms.component.ComponentService
import com.rentatro.kms.component.pay.PayController
import org.json.JSONException
import org.json.JSONObject

object PayHelper {

    @JvmStatic
    fun doPay(params: String): String{
        PluginManager.instance.run {
            Log.d("DoPay", params)
            try {
                val pay = PluginManager.plugins?.get("pay") as PayPlugin
                val json = JSONObject(params)
                val iterator: Iterator<String> = json.keys()
                // Top-level values are copied as JSONObject returns them, so nested objects and
                // arrays stay JSON types and a JSON null arrives as JSONObject.NULL.
                val map = HashMap<String, Any?>()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = json.get(key)
                    map[key] = value
                }
                pay.payOnUiThread(map)
            } catch (e: Exception) {
                Log.d("DoPay", e.toString())

                // Any failure, including bad JSON, is reported back to the game as a payCallBack
                // message with state 1 and the exception text. This inner try covers the case
                // where the "pay" plugin itself is missing.
                try {
                    val pay = PluginManager.plugins?.get("pay") as PayPlugin
                    val json = JSONObject()
                    json.put("state", 1)
                    json.put("msg", e.toString())
                    pay.sendToJs("pay", "payCallBack", json.toString())
                } catch (e0: Exception) {
                    Log.e("DoPay", e0.toString())
                }
            }
        }
        return "";
    }

    @JvmStatic
    fun getSkuInfo(params: String): String{
        PluginManager.instance.run {
            // Outside the try, so a missing or mistyped "pay" plugin throws to the caller. Both
            // skuList and channel are required, and either one missing is only logged.
            val pay = PluginManager.plugins?.get("pay") as PayPlugin

            try {
                val json = JSONObject(params)
                val skuList = json.getString("skuList")
                val channel = json.getString("channel")

                pay.getSkuInfo(skuList, channel)
            } catch (e: Exception) {
                Log.d("GetSkuInfo", e.toString())
            }

        }
        return "";
    }
    @JvmStatic
    fun getSubscription(params: String): String{
        PluginManager.instance.run {
            val pay = PluginManager.plugins?.get("pay") as PayPlugin
            try {
                val json = JSONObject(params)
                val iterator: Iterator<String> = json.keys()
                val map = HashMap<String, String>()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = json.get(key)
                    // Values are flattened to strings, so 3 becomes "3" and a nested object
                    // becomes its JSON text.
                    map[key] = value.toString()
                }

                pay.getSubscription(map)
            } catch (e: Exception) {
                Log.d("GetSubScription", e.toString())
            }
        }
        return ""
    }

    @JvmStatic
    fun replaceOrder(params: String): String{
        PluginManager.instance.run {
            val pay = PluginManager.plugins?.get("pay") as PayPlugin
            try {
                val json = JSONObject(params)
                val channel = json.getString("channel")
                // channel is required, but without orderId nothing is replaced and nothing is
                // logged.
                if (json.has("orderId")) {
                    val orderId = json.getString("orderId")
                    ComponentService.getInstance().replaceOrder(channel, orderId)
                }

            } catch (e: Exception) {
                Log.d("replaceOrder", e.toString())
            }
        }
        return ""
    }


    @JvmStatic
    @Throws(JSONException::class)
    fun getOrderStateByOrderId(params: String): String {

        PluginManager.instance.run {
            val pay = PluginManager.plugins?.get("pay") as PayPlugin

            val json = JSONObject(params)
            // Because run is inline, the returns below exit getOrderStateByOrderId itself. channel
            // must be present whenever orderId is, or getString throws to the caller. A non-empty
            // map without "status" yields "null".
            if (json.has("orderId")) {
                val channel = json.getString("channel")
                val orderId = json.getString("orderId")
                val map = PayController.instance().getOrderInfoByOrderId(orderId)
                // 初始状态为 -1
                if (map.size > 0) {
                    return map["status"].toString()
                }
            }
            return "-1"
        }


    }
}
