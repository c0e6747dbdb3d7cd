package com.dravabex.sylvain.ice_android.ui.billing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import com.dravabex.sylvain.ice_android.models.DataState
import com.dravabex.sylvain.ice_android.ui.theme.IceTheme

class BillingActivity : ComponentActivity() {

    internal lateinit var viewModel: BillingViewModel

    companion object {
        private const val TAG = "BillingActivity"
        val BILLING_DEBUG = false
        @JvmStatic
        fun startActivity(context: Context)
        {
            val intent = Intent(context, BillingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = BillingViewModel(this)

        setContent {
            IceTheme {
                Surface(color = MaterialTheme.colors.background) {
                    val productList = remember { viewModel.productListState }.collectAsState(initial = DataState.Loading)
                    val purchaseResult = remember { viewModel.purchaseState }.collectAsState(initial = DataState.Loading)
                    BillingScreen(
                        productList = productList.value,
                        purchaseResult = purchaseResult.value,
                        onBackRequested = { this.onBackPressed() },
                        onBuyRequested = { viewModel.startPurchase(fromActivity = this, skuDetails = it) },
                        onResetRequested = { viewModel.resetPurchase(it) },
                        onLoadRequested = { viewModel.restartProcess() },
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.queryPurchases()
    }
}
