// Stand-in for Google Play Billing's ProductDetailsResponseListener (a billing service; the library is served only
// from Google's own repository): the answer to BillingClient.queryProductDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
