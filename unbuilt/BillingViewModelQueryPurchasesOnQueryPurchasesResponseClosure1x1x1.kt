/*
 * Wraps one purchase returned by the purchases query as a suspend block on a CoroutineScope, which
 * passes it to handlePurchase with false, as the listener path does.
 */
package com.dravabex.sylvain.ice_android.ui.billing

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineScope

/**
 * Handles a purchase returned by the purchases query
 */
internal class BillingViewModelQueryPurchasesOnQueryPurchasesResponseClosure1x1x1(
        private val viewModel: BillingViewModel,
        private val purchase: Purchase
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.handlePurchase(purchase, false)
    }
}
