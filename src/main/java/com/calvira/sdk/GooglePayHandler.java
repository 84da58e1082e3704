/*
 * Runs a Google Play Billing in-app purchase for one product id. init sets up the base handler and
 * then records whether the client supports product-details queries; when it does not, both query
 * methods defer to BasePayHandler. Otherwise queryProductDetails asks Play for productId, the
 * response listener picks the matching product and launchPurchase opens the billing flow.
 * queryUnconsumedPurchases fetches in-app purchases for the inherited purchasesListener. The
 * paying flag shared with the base class blocks a second launch and any unconsumed query while a
 * purchase runs.
 */
package com.calvira.sdk;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.calvira.sdk.exception.XJPayException;

import java.util.List;

class GooglePayHandler extends BasePayHandler {

    protected static final String TAG = "n3";

    /**
     * Starts true, so queries take the Play Billing path unless checkFeatureSupport finds the
     * feature unsupported.
     */
    private boolean purchaseSupported = true;
    private ProductDetailsResponseListener productDetailsListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
            SdkLogger.getLogger(false).logDebugEvent(TAG, "查询库存状态码:" + billingResult.getResponseCode());
            ProductDetails details = null;
            if (list != null && !list.isEmpty()) {
                for (ProductDetails temDetail : list) {
                    SdkLogger.getLogger(false).logDebugEvent(TAG, "onSkuDetailsResponse skuDetails = " + temDetail.toString());

                    // The first returned product whose id equals productId is used; the others are
                    // only logged.
                    if (productId.equals(temDetail.getProductId())) {
                        details = temDetail;
                        break;
                    }
                }

                if (details != null) {
                    launchPurchase(details);
                } else {
                    //回调
                    if (getPayCallback() != null) {
                        // Code 10003 means products came back but none matched productId.
                        getPayCallback().onFailed(new XJPayException(10003));
                    }
                }
            } else {
                // Code 10002 means the list was null or empty; an error dialog shows the response
                // code before the callback fails.
                DialogHelper.showErrorDialog(context, "google支付", "查询google商品失败 ；状态码：" + billingResult.getResponseCode(), null);
                if (getPayCallback() != null) {
                    getPayCallback().onFailed(new XJPayException(10002));
                }
                SdkLogger.getLogger(false).logWarning(TAG + "查询商品库存为空：------------");
            }
        }
    };

    public GooglePayHandler() {
    }

    /**
     * 查询是否支持商品详情查询功能
     */
    private void checkFeatureSupport() {
        // With no client the flag keeps its previous value, which is true on the first call.
        if (billingClient == null) {
            return;
        }
        // Only FEATURE_NOT_SUPPORTED turns the flag off; any other response code, errors included,
        // leaves purchase support on.
        purchaseSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() != BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED;
        SdkLogger.getLogger(false).logDebugEvent(TAG, "当前是否支持付费5:" + purchaseSupported);
    }

    @Override
    protected void queryUnconsumedPurchases() {
        // This check comes first, so during a purchase neither the fallback nor the Play query
        // runs.
        if (paying) {
            return;
        }

        if (!purchaseSupported) {
            super.queryUnconsumedPurchases();
            return;
        }

        // When queryUnconsumed is false the Play query is skipped, but an unsupported client has
        // already taken the fallback above.
        if (!queryUnconsumed) {
            return;
        }

        SdkLogger.getLogger(false).logWarning("开始查询未消费订单");
        if (billingClient != null) {
            // Only in-app products are queried, and the results go to the inherited
            // purchasesListener.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), purchasesListener);
        }
    }

    @Override
    protected void queryProductDetails() {

        if (!purchaseSupported) {
            super.queryProductDetails();
            return;
        }

        // The query holds only productId as an in-app product, which is why the listener matches
        // on that id.
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsListener);
    }


    @Override
    public void init(Context context) {
        super.init(context);
        // Runs after super.init so the check sees billingClient as init left it; a null client
        // leaves purchaseSupported unchanged.
        checkFeatureSupport();
    }

    /**
     * 启动支付
     *
     * @param details 商品详情
     */
    private synchronized void launchPurchase(ProductDetails details) {

        // Together with synchronized, this flag turns a second launch into a no-op for as long as
        // paying stays true.
        if (paying) {
            return;
        }
        paying = true;

        SdkLogger.getLogger(false).setTag("发起支付： " + details.getTitle());

        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(details)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(context, billingFlowParams);

        SdkLogger.getLogger(false).setTag("initiatePurchaseFlow  code: " + billingResult.getResponseCode()
                + "   debugMsg:" + billingResult.getDebugMessage());

        // Only OK counts as launched and calls onPayLaunched; any other code shows an error
        // dialog and ends the payment with that code.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            //支付异常---
            DialogHelper.showErrorDialog(context, "google支付", "发起支付失败（launchBillingFlow，版本5）：状态码："
                    + billingResult.getResponseCode() + "  错误消息"+billingResult.getDebugMessage(), null);
            // The failing result is passed with a null purchase list, so the error goes through
            // the same handler as normal purchase results.
            onPurchasesUpdated(billingResult, null);
        } else {
            onPayLaunched();
        }
    }

}
