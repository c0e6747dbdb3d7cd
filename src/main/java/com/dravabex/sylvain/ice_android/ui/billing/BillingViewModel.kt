/*
 * Wraps a Play Billing client so a screen can list four in-app products and buy them. Construction
 * connects the client; after a successful setup it loads the product details and then the
 * purchases the store already holds. Every purchase, whether it comes from the update listener or
 * from the purchase query, goes through handlePurchase, which acknowledges it and merges it into
 * the product list. The two StateFlows are the only output: one for products and their purchases,
 * one for the latest purchase result or error. Products must be loaded before purchases are
 * merged, because the update methods rebuild only the products the list already holds.
 */
package com.dravabex.sylvain.ice_android.ui.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.querySkuDetails
import com.dravabex.sylvain.ice_android.models.DataState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class BillingViewModel(context: Context) : ViewModel() {

    companion object {
        private const val TAG = "BillingViewModel"
        const val SKU_1_COFFEE = "1_coffee"
        const val SKU_3_COFFEE = "3_coffee"
        const val SKU_10_COFFEE = "10_coffee"
        const val SKU_100_COFFEE = "100_coffee"
        /**
         * With this set to false, handlePurchase acknowledges purchases instead of consuming them,
         * so a bought product stays owned and is not offered again.
         */
        private const val PRODUCTS_CONSUMABLE = false
    }

    private val _productListState = MutableStateFlow<DataState<List<BillingProduct>>>(DataState.Loading)
    val productListState: StateFlow<DataState<List<BillingProduct>>> = _productListState
    private val _purchaseState = MutableStateFlow<DataState<Purchase>>(DataState.Loading)
    val purchaseState: StateFlow<DataState<Purchase>> = _purchaseState
    private val billingClient: BillingClient
    /**
     * An OK response with a non-null list handles each purchase in its own coroutine. Any other
     * response, including OK with a null list, is passed to handlePurchaseFailed, which ignores
     * user cancellations.
     */
    private val purchaseUpdateListener = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            purchases.forEach { purchase -> viewModelScope.launch { handlePurchase(purchase, PRODUCTS_CONSUMABLE) } }
        } else {
            handlePurchaseFailed(billingResult, "Purchase")
        }
    }

    init {
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchaseUpdateListener)
            .enablePendingPurchases()
            .build()
        // Runs last in init, so billingClient is assigned before any connection callback can use
        // it.
        connectClient()
    }

    private fun connectClient() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Log.i(TAG, "onBillingSetupFinished() ${billingResult.responseCode}")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // querySkuDetails suspends until the product list is set, so the purchases
                    // fetched next have products to merge into.
                    viewModelScope.launch {
                        querySkuDetails()
                        queryPurchases()
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.w(TAG, "onBillingServiceDisconnected()")
                // Only purchaseState reports the disconnection. The product list is left as it
                // was, and nothing here reconnects; restartProcess(true) does.
                _purchaseState.value = DataState.Fail(Error("Error: cannot connect to Play Billing"))
            }

        })
    }

    /**
     * Both states go back to Loading. Without forceReconnection the client must already be
     * connected: queryPurchases does nothing when the client is not ready, which leaves
     * purchaseState at Loading.
     */
    fun restartProcess(forceReconnection: Boolean = false) {
        _productListState.value = DataState.Loading
        _purchaseState.value = DataState.Loading

        if (forceReconnection) {
            connectClient()
        } else {
            viewModelScope.launch {
                querySkuDetails()
                queryPurchases()
            }
        }
    }

    /**
     * Only a failure to launch the flow is handled here. The purchase outcome arrives later
     * through purchaseUpdateListener.
     */
    fun startPurchase(activity: Activity, skuDetails: SkuDetails) {
        val purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
        val result = billingClient.launchBillingFlow(activity, purchaseParams.build())
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            handlePurchaseFailed(result, "startPurchase")
        }
    }

    /**
     * Consumes the purchase even though PRODUCTS_CONSUMABLE is false, so the product can be bought
     * again. The purchases are queried again whether or not consumption succeeded, so the list
     * follows the store's state.
     */
    fun resetPurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        viewModelScope.launch {
            val consumeResult = withContext(Dispatchers.IO) { billingClient.consumePurchase(consumeParams) }
            if (consumeResult.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                handlePurchaseFailed(consumeResult.billingResult, "resetPurchase")
            }
            queryPurchases()
        }
    }

    /**
     * The response code is not checked; whatever list comes back is handled and merged. Purchases
     * that are already acknowledged only update the list here, since handlePurchase skips them.
     */
    fun queryPurchases() {
        if (billingClient.isReady) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, object : PurchasesResponseListener {
                override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
                    Log.d(TAG, "Query purchases response : $purchases")
                    purchases.forEach { purchase -> viewModelScope.launch { handlePurchase(purchase, PRODUCTS_CONSUMABLE) } }
                    // Runs at once, not after the handlePurchase coroutines. Products without a
                    // matching purchase get null, so a consumed purchase drops out of the list.
                    updateProductList(purchases)
                }
            })
        }
    }

    private suspend fun querySkuDetails() {
        val skuList = mutableListOf<String>()
        skuList.add(SKU_1_COFFEE)
        skuList.add(SKU_3_COFFEE)
        skuList.add(SKU_10_COFFEE)
        skuList.add(SKU_100_COFFEE)

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.INAPP)

        // A null details list gives Fail no matter what response code was logged. An empty list
        // still produces an empty Success.
        val skuDetailsResult = withContext(Dispatchers.IO) { billingClient.querySkuDetails(params.build()) }
        Log.w(TAG, "querySkuDetails result : ${skuDetailsResult.billingResult}")
        skuDetailsResult.skuDetailsList?.let { createProductList(it) }
            ?: run { _productListState.value = DataState.Fail(Error("Unable to retrieve products to purchase")) }
    }

    /**
     * A consumable purchase is consumed; otherwise it is acknowledged. Only on success is it
     * merged into the list and published as Success in purchaseState.
     */
    private suspend fun handlePurchase(purchase: Purchase, consumable : Boolean) {
        if (consumable) {
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            val consumeResult = withContext(Dispatchers.IO) { billingClient.consumePurchase(consumeParams) }
            if (consumeResult.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                handlePurchaseFailed(consumeResult.billingResult, "consume")
            } else {
                updateProductList(purchase)
                Log.i(TAG, "Purchase consume succeed ! ${purchase.purchaseToken}")
                _purchaseState.value = DataState.Success(purchase)
            }
        } else {
            // An already acknowledged purchase changes nothing here: neither the list nor
            // purchaseState is updated.
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                val ackPurchaseResult = withContext(Dispatchers.IO) { billingClient.acknowledgePurchase(acknowledgePurchaseParams.build()) }
                if (ackPurchaseResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    handlePurchaseFailed(ackPurchaseResult, "ack")
                } else {
                    updateProductList(purchase)
                    Log.i(TAG, "Purchase ack succeed ! ${purchase.purchaseToken}")
                    _purchaseState.value = DataState.Success(purchase)
                }
            }
        }
    }

    private fun handlePurchaseFailed(billingResult: BillingResult, step: String) {
        // A purchase cancelled by the user is not reported as a failure
        if (billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.e(TAG, "$step KO :${billingResult.responseCode} ${billingResult.debugMessage}")
            // The error message is the billing debug message, so its wording comes from the
            // billing library.
            _purchaseState.value = DataState.Fail(Error(billingResult.debugMessage))
        }
    }

    /**
     * Orders the products as 1, 3, 10, then 100 whatever order the store returns. IDs missing from
     * the result are left out, and every product starts with no purchase. For example, a result of
     * [100_coffee, 1_coffee] becomes [1_coffee, 100_coffee].
     */
    private fun createProductList(skuDetailsList: List<SkuDetails>) {
        val list = skuDetailsList.map { skuDetails -> BillingProduct(skuDetails, null) }
        val finalList = mutableListOf<BillingProduct>()
        list.firstOrNull { it.skuDetails.sku == SKU_1_COFFEE }?.let { finalList.add(it) }
        list.firstOrNull { it.skuDetails.sku == SKU_3_COFFEE }?.let { finalList.add(it) }
        list.firstOrNull { it.skuDetails.sku == SKU_10_COFFEE }?.let { finalList.add(it) }
        list.firstOrNull { it.skuDetails.sku == SKU_100_COFFEE }?.let { finalList.add(it) }
        _productListState.value = DataState.Success(finalList)
    }

    /**
     * Each product is paired with the first purchase whose skus contain its ID, or null. For
     * example, purchases [3_coffee] turn products [1, 3] into [1 → null, 3 → purchase]. If the
     * current state yields no value through valueOrNull, the result is an empty Success list.
     */
    private fun updateProductList(purchases: List<Purchase>?) {
        val list = arrayListOf<BillingProduct>()
        _productListState.value.valueOrNull?.forEach { product ->
            val skuDetails = product.skuDetails
            val purchase = purchases?.firstOrNull { purchase -> purchase.skus.contains(skuDetails.sku) }
            list.add(BillingProduct(skuDetails, purchase))
        }
        _productListState.value = DataState.Success(list)
    }

    /**
     * Only products whose ID is in this purchase's skus get the new purchase; every other product
     * keeps the purchase it already had.
     */
    private fun updateProductList(purchase: Purchase) {
        val list = arrayListOf<BillingProduct>()
        _productListState.value.valueOrNull?.forEach { product ->
            val skuDetails = product.skuDetails
            if (purchase.skus.contains(skuDetails.sku)) {
                list.add(BillingProduct(skuDetails, purchase))
            } else {
                list.add(BillingProduct(skuDetails, product.purchase))
            }

        }
        _productListState.value = DataState.Success(list)
    }
}
