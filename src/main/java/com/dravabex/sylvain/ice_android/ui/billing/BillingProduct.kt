/*
 * Pairs SKU details with an optional purchase. The purchase token and the purchased state are both
 * derived from that purchase.
 */
package com.dravabex.sylvain.ice_android.ui.billing

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

data class BillingProduct(
        val skuDetails: SkuDetails,
        val purchase: Purchase?
) {
    val purchaseToken: String?
        get() = purchase?.purchaseToken

    /**
     * False unless a purchase exists and is in the PURCHASED state.
     */
    val purchased: Boolean
        get() = purchase?.purchaseState == Purchase.PurchaseState.PURCHASED
}
