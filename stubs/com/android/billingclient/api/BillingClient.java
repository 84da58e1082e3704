// Stand-in for Google Play Billing's BillingClient (a billing service: the Play Store app on the
// device, and the library is served only from Google's own repository). It answers UNPAID: a
// launched purchase flow ends as cancelled by the user, with no purchase. Only a test's own call
// to answerPaid(true) makes it hand over a purchase, which it then keeps as owned until consumed.
// Results reach the listeners on the main thread, as the library delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    private static final String TAG = "BillingClient";

    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface FeatureType {
        String PRODUCT_DETAILS = "fff";
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    /** Test hook: whether a launched purchase flow ends paid. Off unless a test turns it on. */
    private static volatile boolean sAnswerPaid = false;
    /** Purchases handed over and not consumed yet, as the store keeps them for the user. */
    private static final List<Purchase> sOwned = Collections.synchronizedList(new ArrayList<Purchase>());
    private static int sOrderCount = 0;

    /**
     * Only tests call this: with true, each launched purchase flow ends paid and hands over a
     * purchase. Each call starts with no owned purchases.
     */
    public static void answerPaid(boolean paid) {
        sAnswerPaid = paid;
        sOwned.clear();
    }

    private final Context mContext;
    private final PurchasesUpdatedListener mListener;
    private volatile boolean mReady = false;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mContext = context;
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (mContext == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (mListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(mContext, mListener);
        }
    }

    /** Results reach the listeners on the main thread, after the call that asked. */
    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected: call startConnection first.");
    }

    public boolean isReady() {
        return mReady;
    }

    public void startConnection(final BillingClientStateListener listener) {
        mReady = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!mReady) {
            return disconnected();
        }
        if (FeatureType.PRODUCT_DETAILS.equals(feature)) {
            return result(BillingResponseCode.OK, "");
        }
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    /** Every product asked for is known to the store; it has no title of its own, so its id stands for it. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final BillingResult billingResult;
        final List<ProductDetails> details = new ArrayList<>();
        if (!mReady) {
            billingResult = disconnected();
        } else {
            billingResult = result(BillingResponseCode.OK, "");
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                details.add(new ProductDetails(product.getProductId(), product.getProductType(), product.getProductId()));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(billingResult, details);
            }
        });
    }

    /**
     * Shows the purchase flow: the result goes to the PurchasesUpdatedListener afterwards, as
     * cancelled by the user unless a test has called answerPaid(true).
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) {
            return disconnected();
        }
        List<BillingFlowParams.ProductDetailsParams> list = params.getProductDetailsParamsList();
        if (list == null || list.isEmpty()) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product given.");
        }
        final ProductDetails details = list.get(0).getProductDetails();
        Log.i(TAG, "purchase flow for " + details.getProductId() + (sAnswerPaid ? ": paid (test)" : ": not paid"));
        if (!sAnswerPaid) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled the purchase."), null);
                }
            });
            return result(BillingResponseCode.OK, "");
        }
        final Purchase purchase = newPurchase(details);
        sOwned.add(purchase);
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    private Purchase newPurchase(ProductDetails details) {
        try {
            JSONObject json = new JSONObject();
            synchronized (BillingClient.class) {
                sOrderCount++;
                json.put("orderId", "GPA.TEST-" + sOrderCount);
            }
            json.put("packageName", mContext.getPackageName());
            json.put("productId", details.getProductId());
            json.put("productIds", new JSONArray().put(details.getProductId()));
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("quantity", 1);
            json.put("acknowledged", false);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The purchases owned and not consumed yet. */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult billingResult;
        final List<Purchase> purchases = new ArrayList<>();
        if (!mReady) {
            billingResult = disconnected();
        } else {
            billingResult = result(BillingResponseCode.OK, "");
            if (ProductType.INAPP.equals(params.getProductType())) {
                synchronized (sOwned) {
                    purchases.addAll(sOwned);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(billingResult, purchases);
            }
        });
    }

    /** Consuming gives the purchase up, so it can be bought again. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        BillingResult billingResult;
        if (!mReady) {
            billingResult = disconnected();
        } else {
            Purchase owned = null;
            synchronized (sOwned) {
                for (Purchase purchase : sOwned) {
                    if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                        owned = purchase;
                    }
                }
                sOwned.remove(owned);
            }
            billingResult = owned != null ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned: nothing to consume.");
        }
        final BillingResult consumeResult = billingResult;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(consumeResult, params.getPurchaseToken());
            }
        });
    }
}
