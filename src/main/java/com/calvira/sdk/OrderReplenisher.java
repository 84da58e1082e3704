/*
 * Process-wide singleton that retries delivery of locally stored payment orders to the server.
 * There are two kinds: Google Play orders and H5 orders. checkReplenish runs at most once per
 * interval. Each pass takes one stored order of each kind from OrderStore. A Google order without
 * an order number is reported as a pre-order; once the server returns a number, the order is saved
 * and is reported as a consumed order on a later pass. Two in-flight id sets stop the same order
 * from being sent twice at once. Each async callback clears its id, and on the closing outcomes it
 * deletes the local order and fires the EventHub events.
 */
package com.calvira.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.calvira.sdk.callback.ActionCallBack;
import com.calvira.sdk.exception.XJNetworkException;
import com.calvira.sdk.http.data.request.BuildOrderRequest;
import com.calvira.sdk.http.data.response.DataResponse;

import java.util.Vector;

/**
 * 订单补单（谷歌订单与H5订单）
 */
public class OrderReplenisher {

    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance is the only
     * way in.
     */
    private static OrderReplenisher instance = new OrderReplenisher();

    private OrderReplenisher() {
    }

    public static OrderReplenisher getInstance() {
        return instance;
    }

    /**
     * Starts at 0, so the first check always passes the interval test and runs at once.
     */
    private long lastReplenishTime = 0;
    /**
     * Minimum gap between passes, in seconds.
     */
    private int replenishIntervalSeconds = 30;
    /**
     * Google order ids with a request in flight. An id is added by the report methods and removed
     * in every callback. Vector makes each single add, remove or contains call synchronized.
     */
    private Vector<String> googleOrderIds = new Vector<>();
    /**
     * Company order numbers of H5 orders whose status check is in flight. They are removed in both
     * callback outcomes.
     */
    private Vector<String> companyOrderNos = new Vector<>();


    /**
     * 同步调用，执行补单，间隔不足时直接返回
     * @param context context
     */
    public synchronized void checkReplenish(Context context) {

        // Integer division truncates. Example: a diff of 29,999 ms gives 29, which is under 30, so
        // the method returns; 30,000 ms gives 30 and the pass runs.
        long diff = System.currentTimeMillis() - lastReplenishTime;

        if (diff / 1000 < replenishIntervalSeconds) {
            return;
        }

        // The time is stamped before any request is sent, so a pass whose requests fail still
        // waits the full interval before the next try.
        lastReplenishTime = System.currentTimeMillis();

        replenishGoogleOrders(context);
        replenishH5Orders(context);
    }

    /**
     * H5 订单补单
     * @param context Context
     */
    private synchronized void replenishH5Orders(Context context) {

        // OrderStore hands back one order per pass; any others wait for later passes.
        BuildOrderRequest order = OrderStore.getH5Order(context);

        if (order == null) {
            return;
        }

        if (companyOrderNos.contains(order.getCompanyOrderNo())) {
            return;
        }

        // Marked in flight before the request goes out, so an overlapping pass skips this order
        // until a callback removes it.
        companyOrderNos.add(order.getCompanyOrderNo());

        checkH5Order(context, order);
    }

    /**
     * 谷歌订单补单
     * @param context Context
     */
    private synchronized void replenishGoogleOrders(Context context) {
        BuildOrderRequest order = OrderStore.getGoogleOrder(context);
        if (order == null) return;

        // This only checks the in-flight set. The report methods below add the id themselves.
        if (googleOrderIds.contains(order.getGoogleOrderId())) return;

        // 订单号为空时上报预订单，否则上报消费订单
        if (TextUtils.isEmpty(order.getOrderNo())) {
            SdkLogger.get(false).log("google pay 开始补单(预订单)：  orderId = " + order.getGoogleOrderId() + "  loginName = " + SdkConfig.loginName);
            // No callback is passed; the result only affects local storage and the events.
            reportPreOrder(context, order, null);
        } else {
            SdkLogger.get(false).log("google pay 开始补单(订单)：  orderId = " + order.getGoogleOrderId() + "  CompanyOrderNo = " + order.getOrderNo() + "  loginName = " + SdkConfig.loginName);
            reportConsumedOrder(context, order, null);
        }
    }

    /**
     * 检查H5订单状态，成功或失效时移除本地订单
     * @param context Context
     * @param order order
     */
    private void checkH5Order( Context context,  BuildOrderRequest order) {

        SdkLogger.get(true).log("开始检查H5订单：" + order.getCompanyOrderNo() + "   支付类型：" + order.getPayType());

        HttpClient.getInstance().enqueue(RemoteApi.h5OrderCheckRequest(order), new HttpClient.Callback<DataResponse<Object>>() {
            @Override
            public void onSuccess(DataResponse<Object> stringDataResponse) {

                // The server accepted the order, so all four order events fire before the local
                // copy is removed.
                dispatchOrderEvents(context, order);

                OrderStore.removeH5Order(context, order.getCompanyOrderNo());

                SdkLogger.get(true).log("H5订单：" + order.getCompanyOrderNo() + " 检测成功，该订单闭环");

                companyOrderNos.remove(order.getCompanyOrderNo());

            }

            @Override
            public void onFailure(XJNetworkException e) {

                // 101 时保留订单，下次继续检查
                if (e.getErrorCode() == 101) {
                    companyOrderNos.remove(order.getCompanyOrderNo());
                    return;
                }

                // 其它错误码视为订单无效
                OrderStore.removeH5Order(context, order.getCompanyOrderNo());

                SdkLogger.get(true).log("H5订单：" + order.getCompanyOrderNo() + " 检测成功，该订单无效");

                companyOrderNos.remove(order.getCompanyOrderNo());
            }
        });
    }

    /**
     * 上报谷歌已消费订单
     * @param context context
     * @param order order
     */
    public void reportConsumedOrder(Context context, BuildOrderRequest order, ActionCallBack actionCallBack) {

        SdkLogger.get(false).log("google pay 开始上报消费订单事件---------- google订单号 = " + order.getGoogleOrderId());

        String googleOrderId = order.getGoogleOrderId();
        // A duplicate call returns here without sending anything and without calling
        // actionCallBack.
        if (googleOrderIds.contains(googleOrderId)) return;
        googleOrderIds.add(googleOrderId);

        HttpClient.getInstance().enqueue(RemoteApi.consumedOrderRequest(order), new HttpClient.Callback<DataResponse<Object>>() {

            @Override
            public void onSuccess(DataResponse<Object> result) {

                SdkLogger.get(false).log("google pay 上报消费google订单结果： 成功 ，google订单号：" + order.getGoogleOrderId());

                dispatchPreOrderEvents(context, order);

                if (actionCallBack != null) {
                    // The callback gets 100 and the response on success, and the failure's error
                    // code with a null response on failure.
                    actionCallBack.onActionResult(100, result);
                }

                googleOrderIds.remove(googleOrderId);
            }

            // 20002 时同样闭环并删除本地订单
            @Override
            public void onFailure(XJNetworkException e) {

                SdkLogger.get(false).log("google pay 上报消费google订单结果： 成功 ，google订单号：" + order.getGoogleOrderId());

                // Error code 20002 gets the same local cleanup and events as success. Other
                // failures keep the stored order so a later pass retries it.
                if (e.getErrorCode() == 20002) {
                    dispatchPreOrderEvents(context, order);
                }

                if (actionCallBack != null) {
                    actionCallBack.onActionResult(e.getErrorCode(), null);
                }

                googleOrderIds.remove(googleOrderId);
            }
        });
    }

    /**
     * H5订单闭环后的事件上报
     * @param context context
     * @param order order
     */
    private void dispatchOrderEvents(Context context, BuildOrderRequest order) {
        // Used only for H5 orders, where the created event has not fired yet, so all four events
        // fire here.
        EventHub.getInstance().onOrderCreated(context, order);

        EventHub.getInstance().onPaySuccess(context, order);

        EventHub.getInstance().onOrderCompleted(context, order);

        EventHub.getInstance().onOrderLogged(context, order);
    }

    /**
     * Removes the stored Google order first, so later passes no longer find it. Then three events
     * fire. There is no created event here, because reportPreOrder fires it once the server
     * returns an order number.
     */
    private void dispatchPreOrderEvents(Context context, BuildOrderRequest order) {

        // 删除本地谷歌订单
        OrderStore.removeGoogleOrder(context, order.getGoogleOrderId());

        EventHub.getInstance().onPaySuccess(context, order);

        EventHub.getInstance().onOrderCompleted(context, order);

        EventHub.getInstance().onOrderLogged(context, order);
    }

    /**
     * 上报预订单
     * 返回订单号时更新本地订单，否则删除本地订单
     * @param context context
     * @param order order
     */
    public void reportPreOrder(Context context, BuildOrderRequest order, ActionCallBack actionCallBack) {
        SdkLogger.get(false).log("google pay 开始上报预订单事件---------- google订单号 = " + order.getGoogleOrderId());

        String googleOrderId = order.getGoogleOrderId();
        // Unlike reportConsumedOrder, an id that is already in flight does not stop the request;
        // the request is sent anyway.
        if (!googleOrderIds.contains(googleOrderId)) {
            googleOrderIds.add(googleOrderId);
        }

        HttpClient.getInstance().enqueue(RemoteApi.preOrderRequest(order), new HttpClient.Callback<DataResponse<Object>>() {
            @Override
            public void onSuccess(DataResponse<Object> result) {
                // The server returns the new company order number in the exts field.
                String CompanyOrderNo = result.exts;

                SdkLogger.get(false).log("google pay 上报预订单成功：   actionCode = " + result.code + ", 订单号 = " + CompanyOrderNo + " google订单号 = " + order.getGoogleOrderId());

                if (!TextUtils.isEmpty(CompanyOrderNo)) {
                    order.setOrderNo(CompanyOrderNo);
                    EventHub.getInstance().onOrderCreated(context, order);
                    // 更新order
                    DaoDatabase.getInstance(context).getDao(BuildOrderRequest.class).updateWhere(order, "googleOrderId", order.getGoogleOrderId());
                } else {
                    DialogHelper.showDialog(context, "预订单上报异常", "未返回订单号，google订单号：" + order.getGoogleOrderId() + " 厂商订单号：" + order.getCompanyOrderNo() + "  本地订单已删除", null);
                    // With no order number returned, the user is shown a dialog and the local
                    // order is deleted, which ends retries for it.
                    DaoDatabase.getInstance(context).getDao(BuildOrderRequest.class).deleteWhere("googleOrderId", order.getGoogleOrderId());
                }

                if (actionCallBack != null) {
                    actionCallBack.onActionResult(100, result);
                }

                googleOrderIds.remove(googleOrderId);
            }

            @Override
            public void onFailure(XJNetworkException e) {

                // On failure the stored order is left as it is, so the next pass sends the
                // pre-order again.
                if (actionCallBack != null) {
                    actionCallBack.onActionResult(e.getErrorCode(), null);
                }

                SdkLogger.get(false).log("google pay 上报预订单失败：   actionCode = " + e.getErrorCode() + ", 异常信息 = " + e.getMessage() + " google订单号 = " + order.getGoogleOrderId());

                googleOrderIds.remove(googleOrderId);
            }
        });
    }

}
