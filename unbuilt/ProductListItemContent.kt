/*
 * Draws one row of a lazy billing list: invoked with an index, it casts that entry of the held
 * list to BillingProduct, shows it via ProductItem with the buy and reset callbacks, then adds a
 * divider.
 */
package com.dravabex.sylvain.ice_android.ui.billing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

class ProductListItemContent(
    private val items: List<*>,
    private val onBuyRequested: (SkuDetails) -> Unit,
    private val onResetRequested: (Purchase) -> Unit,
    // Change flags of the enclosing list composable
    private val dirty: Int,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items or the entry is not a BillingProduct.
        val product = items[index] as BillingProduct
        ProductItem(product = product, onBuyRequested = onBuyRequested, onResetRequested = onResetRequested)
        // Each row, the last included, ends with a divider.
        Divider()
    }
}
