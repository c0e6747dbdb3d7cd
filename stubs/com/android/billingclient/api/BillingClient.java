// Stand-in for the billing service, which answers unpaid: there is no store here, nothing is ever paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class Builder {
        private Builder() {
        }

        // Nothing is ever paid here, so the listener is never told of a purchase
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no listener and without pending purchases enabled, where the real builder
         * throws IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient();
        }
    }

    /**
     * Purchases owned by every client. Production code never fills it: only tests add purchases
     * here to play a paid user (and clear it afterwards).
     */
    public static final List<Purchase> ownedPurchases = new ArrayList<>();

    // sku -> title, description, price, sorted by product id (100, 10, 1, 3): a store answers in its own order
    private static final Map<String, String[]> CATALOGUE = new TreeMap<>();

    static {
        CATALOGUE.put("1_coffee", new String[] {"1 coffee", "Offer a coffee to the developer", "1.00 €"});
        CATALOGUE.put("3_coffee", new String[] {"3 coffees", "Offer three coffees to the developer", "3.00 €"});
        CATALOGUE.put("10_coffee", new String[] {"10 coffees", "Offer ten coffees to the developer", "10.00 €"});
        CATALOGUE.put("100_coffee", new String[] {"100 coffees", "Offer a hundred coffees to the developer", "100.00 €"});
    }

    private boolean ready;

    private BillingClient() {
    }

    /**
     * The context is ignored here, unlike the real library, which binds to the billing service
     * through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup always succeeds on the main thread's next turn, and onBillingServiceDisconnected
        // is never called; the real client can fail to connect or lose the service.
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "No store here: nothing can be bought");
    }

    /**
     * skuType is ignored, so every owned purchase comes back, and the listener is called at once
     * on the caller's thread rather than later.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases;
        synchronized (ownedPurchases) {
            purchases = new ArrayList<>(ownedPurchases);
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    // Used by the suspend extensions of BillingClientKotlin.kt: unknown skus are not returned, and the
    // queried ones come in the catalogue's order, not in the query's
    List<SkuDetails> skuDetailsFor(SkuDetailsParams params) {
        List<SkuDetails> skuDetailsList = new ArrayList<>();
        for (Map.Entry<String, String[]> entry : CATALOGUE.entrySet()) {
            String sku = entry.getKey();
            String[] item = entry.getValue();
            if (params.getSkusList().contains(sku)) {
                try {
                    skuDetailsList.add(new SkuDetails(new JSONObject()
                            .put("productId", sku)
                            .put("title", item[0])
                            .put("description", item[1])
                            .put("price", item[2])
                            .toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return skuDetailsList;
    }

    // Consuming a purchase ends its ownership
    BillingResult consume(ConsumeParams params) {
        synchronized (ownedPurchases) {
            Purchase purchase = owned(params.getPurchaseToken());
            if (purchase == null) {
                return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            }
            ownedPurchases.remove(purchase);
            return new BillingResult(BillingResponseCode.OK, "");
        }
    }

    BillingResult acknowledge(AcknowledgePurchaseParams params) {
        synchronized (ownedPurchases) {
            Purchase purchase = owned(params.getPurchaseToken());
            if (purchase == null) {
                return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            }
            purchase.acknowledged = true;
            return new BillingResult(BillingResponseCode.OK, "");
        }
    }

    private Purchase owned(String purchaseToken) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}
