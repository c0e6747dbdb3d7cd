/*
 * Wraps a consume request as a suspend block on a CoroutineScope whose result is the ConsumeResult
 * from the view model's billing client.
 */
package com.dravabex.sylvain.ice_android.ui.billing

import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.consumePurchase
import kotlinx.coroutines.CoroutineScope

/**
 * Consumes the purchase described by the given params
 */
internal class BillingViewModelResetPurchaseResetResultClosure1x1(
        private val viewModel: BillingViewModel,
        private val consumeParams: ConsumeParams
) : suspend (CoroutineScope) -> ConsumeResult {
    override suspend fun invoke(scope: CoroutineScope): ConsumeResult {
        // Suspends in the billing KTX consumePurchase extension until the consume call completes,
        // then returns its result.
        return viewModel.billingClient.consumePurchase(consumeParams)
    }
}
