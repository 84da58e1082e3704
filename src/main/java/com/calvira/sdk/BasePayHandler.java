/*
 * Runs a Google Play purchase for the game and handles purchases left unconsumed. pay creates the
 * order on the server, then connect readies the billing client and calls queryUnconsumedPurchases
 * and queryProductDetails, which a subclass overrides; the base versions check nothing and fail
 * with 10002. Each bought purchase goes to handlePurchase, which saves it, consumes it and reports
 * it through OrderReplenisher, as a pre-order first if needed and then as consumed. Every path
 * that reports takes payCallback and clears it first, so the game hears one result, and only the
 * running purchase reports to it.
 */
package com.calvira.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.calvira.sdk.callback.ActionCallBack;
import com.calvira.sdk.callback.PayCallBack;
import com.calvira.sdk.entity.PayType;
import com.calvira.sdk.exception.XJNetworkException;
import com.calvira.sdk.exception.XJPayException;
import com.calvira.sdk.http.data.request.BuildOrderRequest;
import com.calvira.sdk.http.data.response.DataResponse;

import java.util.List;

/**
 * One purchase from start to end: the order is created on the server, the product is bought
 * through the billing client, the purchase is kept in the table orderEntity, consumed and
 * reported through OrderReplenisher, and the result goes to the game's PayCallBack. A purchase
 * left unconsumed by an earlier run is handled the same way when it is found.
 */
public abstract class BasePayHandler implements PurchasesUpdatedListener {

    /**
     * Created lazily as a GooglePayHandler by the synchronized getInstance, so all callers share
     * one handler and its callback.
     */
    private static BasePayHandler instance;

    protected String productId;
    protected Activity context;
    protected BillingClient billingClient;
    protected boolean paying;
    protected boolean queryUnconsumed = true;

    /**
     * The game's callback for the running payment; a late second event finds it null and calls
     * nothing.
     */
    private PayCallBack payCallback;
    /**
     * The running order, reused by handlePurchase when the bought product matches it.
     */
    private BuildOrderRequest order;

    /**
     * Unconsumed purchases found by queryUnconsumedPurchases; those already kept locally are left
     * to OrderReplenisher.
     */
    protected PurchasesResponseListener purchasesListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
            // A failed query or a missing list ends the check silently, and the running payment
            // goes on.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                return;
            }
            for (Purchase purchase : list) {
                // Only bought purchases that OrderStore does not yet hold by Google order id are
                // handled, with no running order, so their results never reach payCallback.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && OrderStore.getGoogleOrder(context, purchase.getOrderId()) == null) {
                    handlePurchase(purchase, null);
                }
            }
        }
    };

    public static synchronized BasePayHandler getInstance() {
        if (instance == null) {
            instance = new GooglePayHandler();
        }
        return instance;
    }

    public PayCallBack getPayCallback() {
        return payCallback;
    }

    public void init(Context context) {
        // The cast requires an Activity; any other Context throws ClassCastException.
        this.context = (Activity) context;
        if (billingClient == null) {
            // Built once, on the application context, with this handler as the listener for every
            // purchase update; the billing library's builder requires enablePendingPurchases.
            billingClient = BillingClient.newBuilder(context.getApplicationContext())
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
    }

    /**
     * Starts a purchase of request.getResourceId(). The result reaches callback once.
     */
    public void pay(Activity activity, BuildOrderRequest request, PayCallBack callback) {
        init(activity);
        // A new pay replaces any earlier callback, which then gets no result.
        payCallback = callback;
        order = request;
        productId = request.getResourceId();
        request.setGoogleProductId(productId);
        request.setPayType(String.valueOf(PayType.GOOGLE.getPayType()));

        // Billing is reached only after the server creates the order; a network failure reports
        // through onPayFailed with the network error's code and message.
        HttpClient.getInstance().enqueue(RemoteApi.createOrder(request), new HttpClient.Callback<DataResponse<Object>>() {
            @Override
            public void onSuccess(DataResponse<Object> result) {
                // The server's exts becomes the SDK order number, which lets reportPurchase skip
                // the pre-order step for this purchase.
                request.setOrderNo(result.exts);
                EventHub.getInstance().onOrderCreated(activity, request);
                connect();
            }

            @Override
            public void onFailure(XJNetworkException e) {
                onPayFailed(new XJPayException(e.getErrorCode(), e.getMessage()));
            }
        });
    }

    /**
     * Connects the billing client if needed, then looks for unconsumed purchases and the product.
     */
    private void connect() {
        // A ready client queries at once; otherwise both queries wait for a successful setup, and
        // any other setup code fails the payment with that code.
        if (billingClient.isReady()) {
            queryUnconsumedPurchases();
            queryProductDetails();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryUnconsumedPurchases();
                    queryProductDetails();
                } else {
                    onPayFailed(new XJPayException(billingResult.getResponseCode(), billingResult.getDebugMessage()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged: a disconnect does not fail the running payment or clear its
                // callback.
                SdkLogger.getLogger(false).logWarning("billing service disconnected");
            }
        });
    }

    /**
     * Used where the billing library has no product-details query: no unconsumed-purchase check.
     */
    protected void queryUnconsumedPurchases() {
    }

    /**
     * Used where the billing library has no product-details query: the product cannot be found.
     */
    protected void queryProductDetails() {
        onPayFailed(new XJPayException(10002));
    }

    void onPayLaunched() {
        SdkLogger.getLogger(false).logDebugEvent(GooglePayHandler.TAG, "billing flow launched: " + productId);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        paying = false;
        int code = billingResult.getResponseCode();
        // Each bought purchase is handled with the running order, and the callback stays set for
        // reportConsumed; purchases in any other state, such as pending, are skipped here.
        if (code == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    handlePurchase(purchase, order);
                }
            }
            return;
        }
        PayCallBack callback = payCallback;
        payCallback = null;
        if (callback == null) {
            return;
        }
        // A cancel reaches onCancel; any other code, including OK with an empty or null list (code
        // 0), reaches onFailed with that code.
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            callback.onCancel();
        } else {
            callback.onFailed(new XJPayException(code, billingResult.getDebugMessage()));
        }
    }

    /**
     * Keeps the purchase in orderEntity, consumes it and reports it. current is the order of the
     * running payment, or null for a purchase from an earlier run.
     */
    private void handlePurchase(Purchase purchase, BuildOrderRequest current) {
        BuildOrderRequest purchased = current;
        // The running order is reused only if this purchase contains its product. For a running
        // order for product A and a purchase of product B, a fresh request is built with the
        // purchase's first product (null if it lists none) and without an order number set.
        if (purchased == null || !purchase.getProducts().contains(purchased.getGoogleProductId())) {
            purchased = new BuildOrderRequest();
            purchased.setGoogleProductId(purchase.getProducts().isEmpty() ? null : purchase.getProducts().get(0));
            purchased.setPayType(String.valueOf(PayType.GOOGLE.getPayType()));
        }
        purchased.setGoogleOrderId(purchase.getOrderId());
        purchased.setPurchaseToken(purchase.getPurchaseToken());
        purchased.setPurchaseData(purchase.getOriginalJson());
        purchased.setDataSignature(purchase.getSignature());
        purchased.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
        purchased.setPurchaseState(String.valueOf(purchase.getPurchaseState()));
        // Saved before the consume call is made, whether or not consumption later succeeds.
        OrderStore.saveOrder(context, purchased);

        // purchased is reassigned above, so the anonymous listener captures this copy instead;
        // running is true only when the running order was reused.
        BuildOrderRequest stored = purchased;
        boolean running = purchased == current;
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        // A failed consume ends only the running payment; a purchase from an
                        // earlier run stays unreported here.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            if (running) {
                                onPayFailed(new XJPayException(billingResult.getResponseCode(), billingResult.getDebugMessage()));
                            }
                            return;
                        }
                        reportPurchase(stored, running);
                    }
                });
    }

    /**
     * An order without an SDK order number is first reported as a pre-order.
     */
    private void reportPurchase(BuildOrderRequest purchased, boolean running) {
        // Requests without an order number, such as one built fresh in handlePurchase, take this
        // path; the pre-order report counts as success only if it left an order number on the
        // request.
        if (TextUtils.isEmpty(purchased.getOrderNo())) {
            OrderReplenisher.getInstance().reportPreOrder(context, purchased, new ActionCallBack() {
                @Override
                public void onActionResult(int code, Object result) {
                    if (code == DataResponse.CODE_SUCCESS && !TextUtils.isEmpty(purchased.getOrderNo())) {
                        // Posted: OrderReplenisher still marks this order as in flight until
                        // this callback returns.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                reportConsumed(purchased, running);
                            }
                        });
                    } else if (running) {
                        // A purchase from an earlier run that fails the pre-order report is
                        // dropped without a callback.
                        onPayFailed(new XJPayException(code));
                    }
                }
            });
        } else {
            reportConsumed(purchased, running);
        }
    }

    private void reportConsumed(BuildOrderRequest purchased, boolean running) {
        OrderReplenisher.getInstance().reportConsumedOrder(context, purchased, new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object result) {
                if (!running) {
                    return;
                }
                PayCallBack callback = payCallback;
                payCallback = null;
                if (callback == null) {
                    return;
                }
                if (code == DataResponse.CODE_SUCCESS) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(new XJPayException(code));
                }
            }
        });
    }

    private void onPayFailed(XJPayException e) {
        paying = false;
        // Taken and cleared like the other paths; with no callback left, the failure is dropped.
        PayCallBack callback = payCallback;
        payCallback = null;
        if (callback != null) {
            callback.onFailed(e);
        }
    }
}
