/*
 * Wraps one Play Billing client shared by the whole app: startConnection builds it once and
 * connects, then checkSubscriptionStatus, queryProducts and makePurchase act only while it is
 * ready. A purchase started by makePurchase comes back through onPurchasesUpdated, which hands
 * each paid purchase to handlePurchase. The consumable is consumed and reported through
 * consumeCompleted, and a subscription is acknowledged and reported through
 * subscriptionStatusUpdated. purchasingProduct, set by makePurchase, decides whether
 * ITEM_ALREADY_OWNED consumes the old purchase and whether a failure is reported at all.
 * endConnection drops the client and activity, so startConnection must run again before any other
 * call does anything.
 */
package com.ea.easmart.managers

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.ea.easmart.enums.ProductId
import com.ea.easmart.models.SubscriptionProductDetail
import java.lang.ref.WeakReference

/**
 * Google Play Billing for the app: the consumable "three more users" and the remove-ads
 * subscriptions. Screens set the callback properties; results may arrive on any thread.
 */
class BillingManager private constructor() : PurchasesUpdatedListener {
    companion object {
        /**
         * The single instance; the constructor is private, so every screen shares this client and
         * these callbacks, and a screen that assigns a callback replaces the one set before it.
         */
        val shared = BillingManager()
    }

    private val tag = "BillingManager"
    /**
     * Delivers connectComplete on the main thread when the client is already ready.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var billingClient: BillingClient? = null
    /**
     * Weak, so the manager, which lives as long as the process, does not keep a closed screen
     * alive; makePurchase needs it to launch the purchase sheet and fails when it has been
     * collected.
     */
    private var activity: WeakReference<Activity>? = null
    /**
     * The product of the latest makePurchase; nothing clears it, so it keeps steering
     * onPurchasesUpdated and purchaseFailed until the next purchase.
     */
    private var purchasingProduct: ProductId? = null

    /** Called when the connection to Play is ready, also when it already was. */
    var connectComplete: () -> Unit = {}

    /** Whether a remove-ads subscription is owned, with that purchase. */
    var subscriptionStatusUpdated: (Boolean, Purchase?) -> Unit = { _, _ -> }

    /** Whether a bought consumable was consumed, so its benefit can be granted. */
    var consumeCompleted: (Boolean) -> Unit = {}

    /**
     * Only the consumable is an in-app product; every other ProductId, including both remove-ads
     * ids, is queried as a subscription.
     */
    private val ProductId.productType: String
        get() = if (this == ProductId.ConsumableTreeUsers) BillingClient.ProductType.INAPP else BillingClient.ProductType.SUBS

    fun startConnection(activity: Activity) {
        this.activity = WeakReference(activity)
        // Reuses an existing client, so repeated calls from several screens share one connection
        // and only the activity reference is replaced; the application context keeps the client
        // from holding the activity.
        val client = billingClient ?: BillingClient.newBuilder(activity.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()
            .also { billingClient = it }

        if (client.isReady) {
            // Posted, so a handler set right after this call still gets it.
            mainHandler.post { connectComplete() }
            return
        }
        // Here connectComplete runs on whatever thread Play calls back on, unlike the posted call
        // above; a failed setup only logs, so connectComplete is not called.
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    connectComplete()
                } else {
                    Log.w(tag, "Billing setup failed: ${billingResult.debugMessage}")
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.w(tag, "Billing service disconnected")
            }
        })
    }

    fun endConnection() {
        billingClient?.endConnection()
        // Cleared so the next startConnection builds a new client instead of reusing the ended
        // one.
        billingClient = null
        activity = null
    }

    /** Reports the owned remove-ads subscription, if any; a failed query reports nothing. */
    fun checkSubscriptionStatus() {
        // Without a ready client nothing is reported, so the screen keeps whatever subscription
        // state it last showed.
        val client = billingClient?.takeIf { it.isReady } ?: return
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        client.queryPurchasesAsync(params) { billingResult, purchases ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Log.w(tag, "Purchase query failed: ${billingResult.debugMessage}")
                return@queryPurchasesAsync
            }
            // Takes only the first PURCHASED subscription, and a pending one counts as not owned;
            // for example, a list with one PENDING and one PURCHASED purchase reports true with
            // the second.
            val active = purchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            // Acknowledging here as well means a subscription bought while the app was closed
            // still gets acknowledged on the next check.
            active?.let { acknowledge(it) }
            subscriptionStatusUpdated(active != null, active)
        }
    }

    /** Lists the remove-ads subscriptions with their names and prices; empty when unavailable. */
    fun queryProducts(callback: (List<SubscriptionProductDetail>) -> Unit) {
        // With no ready client the callback runs at once with an empty list; otherwise it runs
        // later from Play's callback.
        val client = billingClient?.takeIf { it.isReady } ?: return callback(emptyList())
        val products = listOf(ProductId.RemoveAllAdsMonthly, ProductId.RemoveAllAdsYearly).map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it.value).setProductType(it.productType).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        client.queryProductDetailsAsync(params) { billingResult, detailsList ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                callback(emptyList())
                return@queryProductDetailsAsync
            }
            // The price is the first pricing phase of the first offer, or an empty string when the
            // product has no offers.
            callback(detailsList.map { details ->
                val price = details.subscriptionOfferDetails?.firstOrNull()
                    ?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice ?: ""
                SubscriptionProductDetail(details.productId, details.name, price)
            })
        }
    }

    /** Opens Play's purchase sheet for the product; the outcome arrives in onPurchasesUpdated. */
    fun makePurchase(productId: ProductId) {
        // Does nothing, not even purchaseFailed, when the client is not ready.
        val client = billingClient?.takeIf { it.isReady } ?: return
        // Set before the query so onPurchasesUpdated and purchaseFailed can tell which product a
        // result belongs to.
        purchasingProduct = productId
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId.value)
            .setProductType(productId.productType)
            .build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        client.queryProductDetailsAsync(params) { billingResult, detailsList ->
            val details = detailsList.firstOrNull()
            val host = activity?.get()
            // Any of these fails the purchase before the sheet opens, including a screen that was
            // closed while the details were loading.
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || details == null || host == null) {
                Log.w(tag, "No product details for ${productId.value}: ${billingResult.debugMessage}")
                purchaseFailed()
                return@queryProductDetailsAsync
            }
            val detailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
            // A subscription needs an offer token, and the first offer is used; an in-app product
            // has no subscription offers, so no token is set.
            details.subscriptionOfferDetails?.firstOrNull()?.let { detailsParams.setOfferToken(it.offerToken) }
            val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(detailsParams.build())).build()
            // The purchase sheet must be launched from the main thread.
            host.runOnUiThread {
                // An OK result only means the sheet was shown; the purchase itself is reported
                // later to onPurchasesUpdated.
                val result = client.launchBillingFlow(host, flowParams)
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.w(tag, "Purchase flow not shown: ${result.debugMessage}")
                    purchaseFailed()
                }
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when {
            // Each purchase is handled on its own, so one batch may call consumeCompleted or
            // subscriptionStatusUpdated more than once.
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null ->
                purchases.forEach { handlePurchase(it) }
            // A consumable bought earlier and never consumed blocks buying it again: consume it now.
            billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED &&
                purchasingProduct == ProductId.ConsumableTreeUsers -> consumeOwnedConsumables()
            else -> {
                // A user cancellation also ends up here and is reported as a failure only for the
                // consumable.
                Log.d(tag, "Purchase not completed: ${billingResult.debugMessage}")
                purchaseFailed()
            }
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        // A pending payment is reported again by Play once it is paid.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return

        // Chosen by the purchase's product id, not by purchasingProduct, so a consumable delivered
        // outside makePurchase is still consumed.
        if (purchase.products.contains(ProductId.ConsumableTreeUsers.value)) {
            consume(purchase)
        } else {
            acknowledge(purchase)
            subscriptionStatusUpdated(true, purchase)
        }
    }

    private fun consumeOwnedConsumables() {
        val client = billingClient ?: return purchaseFailed()
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        // Each matching purchase goes through handlePurchase, so a pending one is skipped without
        // any failure report.
        client.queryPurchasesAsync(params) { _, purchases ->
            val consumables = purchases.filter { it.products.contains(ProductId.ConsumableTreeUsers.value) }
            if (consumables.isEmpty()) purchaseFailed() else consumables.forEach { handlePurchase(it) }
        }
    }

    private fun consume(purchase: Purchase) {
        // Without a client the benefit is refused at once rather than waiting for Play.
        val client = billingClient ?: return consumeCompleted(false)
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // Only a successful consume reports true, and the caller grants the benefit on that.
        client.consumeAsync(params) { billingResult, _ ->
            consumeCompleted(billingResult.responseCode == BillingClient.BillingResponseCode.OK)
        }
    }

    /** Play refunds a purchase that is not acknowledged within three days. */
    private fun acknowledge(purchase: Purchase) {
        // Skips purchases that are already acknowledged, so checkSubscriptionStatus can run
        // repeatedly without sending the acknowledgement again.
        if (purchase.isAcknowledged) return
        // Without a client the acknowledgement is skipped; a later checkSubscriptionStatus sends
        // it again while the purchase stays unacknowledged.
        val client = billingClient ?: return
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        client.acknowledgePurchase(params) { billingResult ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Log.w(tag, "Acknowledge failed: ${billingResult.debugMessage}")
            }
        }
    }

    /** Only the consumable's flow reports a failure, through consumeCompleted. */
    private fun purchaseFailed() {
        if (purchasingProduct == ProductId.ConsumableTreeUsers) {
            consumeCompleted(false)
        }
    }
}
