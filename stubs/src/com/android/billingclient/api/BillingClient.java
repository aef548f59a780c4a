// Stand-in for Google Play Billing (not served): a store that answers UNPAID. Its catalogue and owned purchases start empty and are filled only by the test-only static methods below; a purchase flow ends as cancelled unless a test has approved payment.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    // The stand-in store, shared by every client: product id -> details, and owned purchases.
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean paymentApproved = false;
    private static int orderCount = 0;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, whereas the real client uses it to reach the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null || !pendingPurchases) {
                throw new IllegalArgumentException("A purchases listener and pending purchases support are required.");
            }
            return new BillingClient(listener);
        }
    }

    // ---- test-only -----------------------------------------------------------------------------

    /** Test-only: puts a product (type ProductType.INAPP or SUBS) into the store's catalogue. */
    public static synchronized void addProductForTesting(String productId, String productType, String name, String formattedPrice) {
        catalogue.put(productId, new ProductDetails(productId, productType, name, formattedPrice));
    }

    /** Test-only: makes the user own a catalogue product, as if bought earlier; returns the purchase. */
    public static synchronized Purchase addPurchaseForTesting(String productId) {
        if (!catalogue.containsKey(productId)) {
            throw new IllegalArgumentException("Not in the catalogue: " + productId);
        }
        Purchase purchase = newPurchase(productId);
        owned.add(purchase);
        return purchase;
    }

    /** Test-only: when true, a purchase flow is paid for; otherwise the user cancels it. */
    public static synchronized void setPaymentApprovedForTesting(boolean approved) {
        paymentApproved = approved;
    }

    /** Test-only: empties the catalogue and the owned purchases, and withdraws payment approval. */
    public static synchronized void resetForTesting() {
        catalogue.clear();
        owned.clear();
        paymentApproved = false;
    }

    // ---- client --------------------------------------------------------------------------------

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always ends with OK here, and onBillingServiceDisconnected is never called,
        // whereas the real client can fail to bind to its service or lose that connection later.
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.products) {
                ProductDetails details = catalogue.get(product.productId);
                if (details != null && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        BillingResult result = ready ? result(BillingResponseCode.OK, "") : disconnected();
        List<ProductDetails> answer = ready ? found : Collections.emptyList();
        main.post(() -> responseListener.onProductDetailsResponse(result, answer));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (params.productType.equals(typeOf(purchase))) {
                    found.add(purchase);
                }
            }
        }
        BillingResult result = ready ? result(BillingResponseCode.OK, "") : disconnected();
        List<Purchase> answer = ready ? found : Collections.emptyList();
        main.post(() -> responseListener.onQueryPurchasesResponse(result, answer));
    }

    /** Shows the (stand-in) purchase sheet; its outcome goes to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        // Only the first entry of the list is sold here and any further ProductDetailsParams are
        // ignored, whereas the real library accepts several products in one flow.
        BillingFlowParams.ProductDetailsParams item = params.productDetailsParamsList.get(0);
        String productId = item.productDetails.getProductId();
        // No purchase sheet is shown and the activity is unused. The outcome comes straight from
        // the catalogue, the owned list and paymentApproved, and still reaches the listener only
        // later on the main thread.
        final BillingResult outcome;
        final List<Purchase> bought;
        synchronized (BillingClient.class) {
            ProductDetails details = catalogue.get(productId);
            if (details == null) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE, "Not in the catalogue: " + productId);
            }
            if (ProductType.SUBS.equals(details.getProductType()) && !details.offerToken().equals(item.offerToken)) {
                return result(BillingResponseCode.DEVELOPER_ERROR, "Unknown offer token.");
            }
            if (ownedPurchase(productId) != null) {
                outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Already owned: " + productId);
                bought = null;
            } else if (!paymentApproved) {
                outcome = result(BillingResponseCode.USER_CANCELED, "The purchase was not paid.");
                bought = null;
            } else {
                Purchase purchase = newPurchase(productId);
                owned.add(purchase);
                outcome = result(BillingResponseCode.OK, "");
                bought = Collections.singletonList(purchase);
            }
        }
        main.post(() -> listener.onPurchasesUpdated(outcome, bought));
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result;
        synchronized (BillingClient.class) {
            Purchase purchase = ready ? ownedByToken(params.purchaseToken) : null;
            if (purchase != null) {
                owned.remove(purchase);
            }
            result = !ready ? disconnected()
                    : purchase != null ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token.");
        }
        main.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result;
        synchronized (BillingClient.class) {
            Purchase purchase = ready ? ownedByToken(params.purchaseToken) : null;
            if (purchase != null) {
                owned.set(owned.indexOf(purchase), withJson(purchase, "acknowledged", true));
            }
            result = !ready ? disconnected()
                    : purchase != null ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token.");
        }
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    // ---- store internals -----------------------------------------------------------------------

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Call startConnection first.");
    }

    private static String typeOf(Purchase purchase) {
        ProductDetails details = catalogue.get(purchase.getProducts().get(0));
        return details != null ? details.getProductType() : null;
    }

    private static Purchase ownedPurchase(String productId) {
        for (Purchase purchase : owned) {
            if (purchase.getProducts().contains(productId)) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase ownedByToken(String token) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase newPurchase(String productId) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", String.format(Locale.ROOT, "GPA.STANDIN-%04d", ++orderCount))
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("acknowledged", false);
            // Purchases get an empty signature here, whereas the real store signs the JSON of each
            // purchase.
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase withJson(Purchase purchase, String key, Object value) {
        try {
            return new Purchase(new JSONObject(purchase.getOriginalJson()).put(key, value).toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
