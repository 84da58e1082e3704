// Stand-in for Google Play Billing's PurchasesUpdatedListener (a billing service; the library is served only
// from Google's own repository): receives the end of each purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
