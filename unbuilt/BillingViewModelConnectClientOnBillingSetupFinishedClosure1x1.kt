package com.dravabex.sylvain.ice_android.ui.billing

import kotlinx.coroutines.CoroutineScope

/**
 * The setup is over. Load and update product details
 */
internal class BillingViewModelConnectClientOnBillingSetupFinishedClosure1x1(
        private val viewModel: BillingViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.querySkuDetails()
        viewModel.queryPurchases()
    }
}
