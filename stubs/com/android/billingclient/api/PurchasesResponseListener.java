// Stand-in for Google Play Billing's PurchasesResponseListener (a billing service; the library is served only
// from Google's own repository): the answer to BillingClient.queryPurchasesAsync.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
