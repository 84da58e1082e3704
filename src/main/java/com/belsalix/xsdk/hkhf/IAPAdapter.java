/*
 * Turns a payment request map into a BuildOrderRequest for XJGame.pay and reports the outcome
 * through IAPWrapper.onPayResult: code 0 for success, 1 for failure and 2 for cancel. Construction
 * starts SDK initialization on the main thread through the shared SDKWrapper. The user name, role,
 * server and grade stored there fill the order fields the map leaves out. Those values come from
 * SDKWrapper.setGameInfo, so calling it first gives real values instead of placeholders. Prices
 * arrive as decimal strings and are sent as whole hundredths.
 */
package com.belsalix.xsdk.hkhf;

import android.app.Activity;
import android.content.Context;

import com.belsalix.xsdk.IAPWrapper;
import com.belsalix.xsdk.ILoginCallback;
import com.belsalix.xsdk.InterfaceIAP;
import com.belsalix.xsdk.PluginHelper;
import com.belsalix.xsdk.PluginWrapper;
import com.calvira.sdk.callback.PayCallBack;
import com.calvira.sdk.exception.XJPayException;
import com.calvira.sdk.http.data.request.BuildOrderRequest;
import com.calvira.sdk.util.XJGame;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class IAPAdapter implements InterfaceIAP {
    private static final String LOG_TAG = "hkhf.IAPAdapter";
    private static IAPAdapter mInstance = null;
    private boolean isInited = false;
    private final Activity mActivity;

    public IAPAdapter(Context context) {
        // The context must be an Activity; otherwise the cast throws ClassCastException.
        this.mActivity = (Activity)context;
        mInstance = this;
        configDeveloperInfo(PluginWrapper.getDeveloperInfo());
    }

    public void configDeveloperInfo(final Hashtable<String, String> curDevInfo) {
        // initSDK runs on the main thread via PluginWrapper, so its result may arrive after the
        // constructor returns. initSDK returns true at once when already initialized. It returns
        // false when neither this map nor an earlier one is available, and that is reported as
        // code 6.
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
                if (!SDKWrapper.getInstance().initSDK(IAPAdapter.this.mActivity, curDevInfo, new ILoginCallback() {
                    @Override
                    public void onSucceeded(int code, String msg) {
                        IAPAdapter.this.actionResult(code, msg);
                    }
                    @Override
                    public void onFailed(int code, String msg) {
                        IAPAdapter.this.actionResult(code, msg);
                    }
                })) {
                    IAPAdapter.this.actionResult(6, "SDKWrapper.getInstance().initSDK return false");
                }
            }
        });
    }

    public void payForProduct(Hashtable<String, String> info){
        // A null map, or one missing resource_id or order_no, fails at once with code 1 and no pay
        // call.
        if(info == null)
        {
            this.actionResult(1, "pay fail");
            return;
        }
        BuildOrderRequest data = new BuildOrderRequest();
        if (info.containsKey("resource_id"))
        {
            data.setResourceId(info.get("resource_id"));
            if (info.containsKey("order_no"))
            {
                data.setCompanyOrderNo(info.get("order_no"));
            }
            else
            {
                this.actionResult(1, "pay fail");
                return;
            }
        }
        else
        {
            this.actionResult(1, "pay fail");
            return;
        }

        // usd defaults to "1". A deal_price entry overrides it, and a non-null usd entry overrides
        // that in turn.
        String usd = "1";
        if (info.containsKey("deal_price"))
        {
            usd = info.get("deal_price");
        }
        if(info.containsKey("usd") && info.get("usd") != null)
        {
            usd = info.get("usd");

        }

        String rmb = "1";
        if (info.containsKey("cny"))
        {
            rmb = info.get("cny");
        }
        else
        {
            // Without cny, rmb is usd multiplied by 6, e.g. "0.99" gives "5.94".
            BigDecimal usdBigNum = new BigDecimal(usd);
            BigDecimal rateBigNum = new BigDecimal(6);
            rmb = usdBigNum.multiply(rateBigNum).toString();
        }

        // price_mapping overrides both prices. It holds comma-separated currency|price pairs such
        // as "usd|2.99,cny|18". The pipe is escaped because split takes a regex, and entries
        // without exactly two parts are skipped. rmb was derived before this step, so a mapping
        // that sets only usd keeps the earlier rmb.
        if (info.containsKey("price_mapping")){
            String priceMapping = info.get("price_mapping");
            String[] currencyInfos = priceMapping.split(",");
            for(String currencyInfo: currencyInfos){
                String[] priceInfo = currencyInfo.split("\\|");
                if(priceInfo.length == 2){
                    if(priceInfo[0].equals("usd")){
                        usd = priceInfo[1];
                    }else if(priceInfo[0].equals("cny")){
                        rmb = priceInfo[1];
                    }
                }
            }
        }


        // Amounts are sent in hundredths and truncated by intValue: "2.99" gives 299 and "1.999"
        // gives 199. A price that isn't a decimal number throws NumberFormatException here or in
        // the BigDecimal conversion above.
        BigDecimal tempUsdBigNum = new BigDecimal(usd);
        BigDecimal amountUsdBigNum = tempUsdBigNum.multiply(new BigDecimal(100));
        int amount = amountUsdBigNum.intValue();
        data.setAmount(String.valueOf(amount));

        BigDecimal tempRmbBigNum = new BigDecimal(rmb);
        BigDecimal amountRmbBigNum = tempRmbBigNum.multiply(new BigDecimal(100));
        int amountRmb = amountRmbBigNum.intValue();
        data.setAmountRmb(String.valueOf(amountRmb));

        // A missing nickname falls back to the user name stored by setGameInfo, which is empty
        // until that has run.
        if (info.containsKey("nickname"))
        {
            data.setGamersRole(info.get("nickname"));
        }
        else
        {
            data.setGamersRole(SDKWrapper.getInstance().getUserName());
        }

        // role_id and server_id from the map override the values stored by setGameInfo.
        String gamersRoleId = SDKWrapper.getInstance().getRoleId();
        if (info.containsKey("role_id"))
        {
            gamersRoleId = info.get("role_id");
        }
        data.setGamersRoleId(gamersRoleId);

        if (info.containsKey("recharge_name"))
        {
            data.setProductName(info.get("recharge_name"));
        }
        else
        {
            // Without recharge_name, the resource id doubles as the product name.
            data.setProductName(info.get("resource_id"));
        }

        String serverID = SDKWrapper.getInstance().getServerId();
        if (info.containsKey("server_id"))
        {
            serverID = info.get("server_id");
        }
        data.setServerNum(serverID);

        // An empty server name or grade falls back to "server" or "1", the same placeholders
        // setGameInfo submits.
        String serverName = "server";
        if (!SDKWrapper.getInstance().getServerName().isEmpty())
        {
            serverName = SDKWrapper.getInstance().getServerName();
        }
        data.setServerName(serverName);

        String grade = "1";
        if (!SDKWrapper.getInstance().getGrade().isEmpty())
        {
            grade = SDKWrapper.getInstance().getGrade();
        }
        data.setGrade(grade);

        String extra = "0";
        if (info.containsKey("extra"))
        {
            extra = info.get("extra");
        }
        data.setExtra(extra);

        // The outcome arrives later in one of these callbacks. On failure, the exception text is
        // appended after "pay fail ".
        XJGame.pay(this.mActivity, data, new PayCallBack() {
            @Override
            public void onSuccess() {
                IAPAdapter.this.actionResult(0, "pay success");
            }

            @Override
            public void onFailed(XJPayException e) {
                // 失败回调
                IAPAdapter.this.actionResult(1, "pay fail " + e.getMessage());
            }

            @Override
            public void onCancel() {
                IAPAdapter.this.actionResult(2, "pay cancel");
            }
        });
    }

    public void getSkuInfo(List list) {
    }

    public String getOrderInfo() {
        return null;
    }

    public String getSDKVersion() {
        return SDKWrapper.getInstance().getSdkVersion();
    }

    public String getPluginVersion() {
        return SDKWrapper.getInstance().getPluginVersion();
    }

    public String getPluginName() {
        return SDKWrapper.getInstance().getPluginName();
    }

    public boolean isSupportFunction(String methodName) {
        // getMethods includes public inherited methods such as toString, and only names are
        // compared, so overloads match alike.
        Class<IAPAdapter> c = IAPAdapter.class;
        Method[] methods = c.getMethods();
        int count = methods.length;

        for(int index = 0; index < count; ++index) {
            Method m = methods[index];
            String name = m.getName();
            if (name.equals(methodName)) {
                return true;
            }
        }

        return false;
    }

    public void actionResult(int code, String msg) {
        // Reports to IAPWrapper first, then logs the code and message at debug level.
        IAPWrapper.onPayResult(this, code, msg);
        this.logD("actionResult code=" + code + " msg=" + msg);
    }

    protected void logE(String msg, Exception e) {
        // A null exception logs the message alone.
        if (e == null) {
            PluginHelper.logE(LOG_TAG, msg);
        } else {
            PluginHelper.logE(LOG_TAG, msg, e);
        }

    }

    protected void logD(String msg) {
        // Exceptions thrown by debug logging are caught and logged as errors instead.
        try {
            PluginHelper.logD(LOG_TAG, msg);
        } catch (Exception e) {
            this.logE("logD error", e);
        }

    }

    public String getPlatform() {
        return null;
    }

    public HashMap<String, String> getOrderInfoByOrderNo(String orderNo) {
        return null;
    }

    public Vector<HashMap<String, String>> getOrderList(String token) {
        return null;
    }

    public void replaceOrder(HashMap<String, String> params) {
    }

    public void setDebugMode(boolean isDebugMode) {
    }

    public HashMap<String, Object> getPayResult() { return null; }
}
