// Stand-in for Google Play Billing's ConsumeResponseListener (a billing service; the library is served only
// from Google's own repository): the answer to BillingClient.consumeAsync.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
