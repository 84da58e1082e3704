/*
 * Receives every result the SDK reports and routes it by the kind of interface that produced it:
 * user, verification, in-app purchase, share or ads. User and verification results become React
 * Native events on the current context, with extra fields for some result codes. Share and ads
 * results go straight to their controllers. Purchase results are handled on the UI thread and
 * split into two paths: a replacement-order path, chosen when UserController reports its user view
 * as shown, and a recharge path that enriches and reports PayController's analytics before
 * emitting an event. Branches are tested in order, so an object implementing several of these
 * interfaces is handled only by the first one that matches.
 */
package com.rentatro.kms.component.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.ads.AdsController;
import com.rentatro.kms.component.analytic.AnalyticsController;
import com.rentatro.kms.component.auth.AuthController;
import com.rentatro.kms.component.pay.PayController;
import com.rentatro.kms.component.user.UserController;
import com.belsalix.xsdk.ActionCallback;
import com.belsalix.xsdk.InterfaceAds;
import com.belsalix.xsdk.InterfaceIAP;
import com.belsalix.xsdk.InterfaceShare;
import com.belsalix.xsdk.InterfaceUser;
import com.belsalix.xsdk.InterfaceVerification;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class XsdkActionCallback implements ActionCallback {
    @Override
    public void onActionResult(Object obj, final int ret, final String message) {
        if (obj instanceof InterfaceUser) {
            final InterfaceUser mInterfaceUser = (InterfaceUser)obj;
            // Ret, Message and PluginName go into every user event that is sent; the code-specific
            // fields are added on top.
            WritableMap handleUserCallback = Arguments.createMap();
            handleUserCallback.putInt("Ret", ret);
            handleUserCallback.putString("Message", message);
            handleUserCallback.putString("PluginName", mInterfaceUser.getPluginName());

            if(ret == 2){
                if (mInterfaceUser.getPluginName().equals("HuaWei")) {
                    String version = mInterfaceUser.getSDKVersion();
                    String sdkVersion = "";
                    String tempSdkVersion = version.replaceAll("[^0-9.]", "");
                    if (Integer.parseInt(tempSdkVersion.split("[.]")[0]) >= 5) {
                        sdkVersion = "5";
                    } else {
                        sdkVersion = "2";
                    }
                    handleUserCallback.putString("SDKVersion", sdkVersion);
                }

                handleUserCallback.putString("PluginName", mInterfaceUser.getPluginName());
                handleUserCallback.putString("UserId", mInterfaceUser.getUserId());
                handleUserCallback.putString("AccessToken", mInterfaceUser.getAccessToken());
            }
            else if (ret == 7){
                AuthController.instance().onLogoutSuccess();
                return;
            }
            else if(ret == 12){
                // Code 12 asks the service to exit the app and still falls through to send the
                // event.
                ComponentService.getInstance().tryExitApp();
            }

            // Without a current React context, the result is dropped after any controller call
            // above.
            if (ComponentService.getInstance().getCurrentReactContext() != null) {
                ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(),"XSDK_HANDLE_USER_CALLBACK", handleUserCallback);
            }
        }
        else if (obj instanceof InterfaceVerification) {
            WritableMap handleVerificationCallback = Arguments.createMap();
            handleVerificationCallback.putInt("Ret", ret);
            handleVerificationCallback.putString("Message", message);

            // Only code 2 adds PluginName and Token; every other code sends just Ret and Message.
            if(ret == 2) {
                final InterfaceVerification mInterface = (InterfaceVerification) obj;
                handleVerificationCallback.putString("PluginName", mInterface.getPluginName());
                handleVerificationCallback.putString("Token", mInterface.getVerificationToken());
            }

            if (ComponentService.getInstance().getCurrentReactContext() != null) {
                ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(),"XSDK_HANDLE_VERIFICATION_CALLBACK", handleVerificationCallback);
            }
        }
        else if(obj instanceof InterfaceIAP){
            //need run on UI thread.
            ComponentService.getInstance().getActivity().runOnUiThread(()->{
                // While the user view is shown, the result is treated as a replacement order.
                // Analytics and PayController are told of success for code 0, and of failure with
                // the message otherwise. No React event follows.
                if(UserController.instance().getIsShowUser()) {
                    if (ret == 0) {
                        JSONObject analyticsInfo = PayController.instance().getAnalyticsReplaceOrderInfo();
                        // A missing orderId or paymentType skips only this first report; the
                        // callback report and the PayController call below still run.
                        try {
                            AnalyticsController.instance().analyticsXsdkCompleteReplaceOrder(
                                    analyticsInfo.getString("orderId"),
                                    analyticsInfo.getString("paymentType"),
                                    true,
                                    ""
                            );
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        AnalyticsController.instance().analyticsReplaceOrderCallback(true,
                                "",
                                PayController.instance().getReplaceOrderId(),
                                String.valueOf(ret));
                        PayController.instance().replaceOrderSuccess();
                    }
                    else{
                        JSONObject analyticsInfo = PayController.instance().getAnalyticsReplaceOrderInfo();
                        try {
                            AnalyticsController.instance().analyticsXsdkCompleteReplaceOrder(
                                    analyticsInfo.getString("orderId"),
                                    analyticsInfo.getString("paymentType"),
                                    false,
                                    message
                            );
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        AnalyticsController.instance().analyticsReplaceOrderCallback(false,
                                message,
                                PayController.instance().getReplaceOrderId(),
                                String.valueOf(ret));

                        PayController.instance().replaceOrderFailed(ret, message);
                    }
                    return;
                }

                // report recharge analytics
                JSONObject analyticsInfo = PayController.instance().getAnalyticsInfo();
                // Any exception in this block, such as a missing start_time, stops the remaining
                // fields from being added. The report below still goes out, as long as
                // analyticsInfo is non-null, with whatever fields were set before the exception.
                try{
                    long startTime = analyticsInfo.getLong("start_time");
                    long endTime = System.currentTimeMillis();

                    double timeConsuming = (endTime - startTime) / 1000d;
                    // Locale.ROOT keeps the decimal separator a dot, so Double.parseDouble can
                    // read the text back. For example, start 1000 and end 3234 give 2.234 seconds,
                    // formatted with at most three decimals.
                    DecimalFormat decimalFormat = new DecimalFormat( "#.###", DecimalFormatSymbols.getInstance(Locale.ROOT) );
                    String timeStr = decimalFormat.format(timeConsuming);

                    if(analyticsInfo.has("recharge_id")){
                        // recharge_id is rewritten as an int whether it was stored as a string or
                        // a number.
                        int recharge_id = Integer.parseInt(analyticsInfo.get("recharge_id").toString());
                        analyticsInfo.put("recharge_id", recharge_id);
                    }
                    analyticsInfo.put("xsdk_time_consuming",Double.parseDouble(timeStr));
                    analyticsInfo.put("xsdk_is_success", ret != 0 ? false : true);

                    if(ret != 0) {
                        analyticsInfo.put("xsdk_fail_reason", message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(analyticsInfo != null) {
                    AnalyticsController.instance().analyticsXsdkCompleteRecharge("xsdk_complete_recharge",analyticsInfo.toString());
                }

                WritableMap handleIAPCallback = Arguments.createMap();
                handleIAPCallback.putInt("Ret", ret);
                handleIAPCallback.putString("Message", message);

                //-------------replace order value
                if(ret == 9){
                    return;
                }
                // For codes 13 and 14 the message carries JSON, whose replaceOrderId and msg
                // replace the event fields; optString gives "" for a missing key. If the message
                // does not parse, the raw text stays as Message and ReplaceOrderId is left out.
                if(ret == 13 || ret == 14){
                    try {
                        JSONObject msgJson = new JSONObject(message);
                        handleIAPCallback.putString("ReplaceOrderId", msgJson.optString("replaceOrderId"));
                        handleIAPCallback.putString("Message", msgJson.optString("msg"));
                    } catch (JSONException e) {
                    }
                }
                //------------replace order value end

                ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "XSDK_HANDLE_IAP_CALLBACK", handleIAPCallback);
            });
        }
        else if (obj instanceof InterfaceShare) {
            // Share results go only to UserController: code 0 as success, and any other code with
            // its message as failure. No event is sent here.
            if (ret == 0) {
                UserController.instance().onShareSuccess();
            } else {
                UserController.instance().onShareFailed(ret, message);
            }
        }
        else if (obj instanceof InterfaceAds) {
            // Ads results, together with the reporting interface, are passed on unchanged for
            // AdsController to handle.
            AdsController.instance().onAdsSDKCallback((InterfaceAds) obj, ret, message);
        }
    }
}
