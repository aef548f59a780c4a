// Stand-in for Google Play Billing (not served): told the outcome of a purchase flow (purchases is null unless it succeeded).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
