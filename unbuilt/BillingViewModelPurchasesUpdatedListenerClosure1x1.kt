/*
 * Wraps one purchase reported by the purchases-updated listener as a suspend block on a
 * CoroutineScope, which passes it to the view model's handlePurchase with false.
 */
package com.dravabex.sylvain.ice_android.ui.billing

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineScope

/**
 * Handles a purchase reported by the purchases updated listener
 */
internal class BillingViewModelPurchasesUpdatedListenerClosure1x1(
        private val viewModel: BillingViewModel,
        private val purchase: Purchase
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.handlePurchase(purchase, false)
    }
}
