// Stand-in for Google Play Billing's BillingClientStateListener (a billing service; the library is served only
// from Google's own repository): the answer to BillingClient.startConnection.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
