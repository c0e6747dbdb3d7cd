/*
 * Shows the in-app purchase screen. BillingActivity creates a BillingViewModel, collects its
 * product-list and purchase flows as Compose state, and hands both states to BillingScreen along
 * with callbacks. BillingScreen uses the two states to choose among a loading view, an error view
 * with retry, and a ProductList of ProductItem rows. Each row shows either a buy button or a
 * purchased badge. Taps go back to the view model through the callbacks, to start or reset a
 * purchase or to restart the process. Purchases are queried again on every resume.
 */
package com.dravabex.sylvain.ice_android.ui.billing

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.models.DataState
import com.dravabex.sylvain.ice_android.models.DataState.Success
import com.dravabex.sylvain.ice_android.ui.theme.IceTheme
import com.dravabex.sylvain.ice_android.ui.theme.defaultPadding
import com.dravabex.sylvain.ice_android.ui.theme.stockAvailable

/**
 * Each onCreate builds a new BillingViewModel from this instance, so recreating the activity also
 * recreates the view model and its state.
 */
class BillingActivity : ComponentActivity() {

    /**
     * Assigned in onCreate, which runs before onResume reads it; reading it any earlier would
     * throw.
     */
    internal lateinit var viewModel: BillingViewModel

    companion object {
        private const val TAG = "BillingActivity"
        /**
         * Read by ProductItem; when true, purchased rows also get a Reset button.
         */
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
        // Created before setContent so the callbacks below can capture it.
        viewModel = BillingViewModel(this)

        setContent {
            IceTheme {
                Surface(color = MaterialTheme.colors.background) {
                    // remember keeps one flow instance across recompositions so that collection is
                    // not restarted. Both states start as Loading, so the spinner shows until the
                    // product flow emits.
                    val productList = remember { viewModel.productListState }.collectAsState(initial = DataState.Loading)
                    val purchaseResult = remember { viewModel.purchaseState }.collectAsState(initial = DataState.Loading)
                    BillingScreen(
                        productsState = productList.value,
                        purchaseState = purchaseResult.value,
                        onBackPressed = { this.onBackPressed() },
                        onBuyRequested = { viewModel.startPurchase(activity = this, skuDetails = it) },
                        onResetRequested = { viewModel.resetPurchase(it) },
                        restartProcess = { viewModel.restartProcess() },
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so purchases are queried on first display and
        // again on each return to the foreground.
        viewModel.queryPurchases()
    }
}

/**
 * Holds no state of its own: everything shown comes from the two states, and every action leaves
 * through a callback, which is how the preview can drive it with fixed data.
 */
@Composable
fun BillingScreen(productsState: DataState<List<BillingProduct>>,
                  purchaseState: DataState<Purchase>,
                  onBuyRequested: (SkuDetails) -> Unit,
                  onResetRequested: (Purchase) -> Unit,
                  onBackPressed: () -> Unit,
                  restartProcess: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        TopAppBar(
            title = { Text(text = stringResource(id = R.string.billing_title)) },
            navigationIcon = {
                IconButton(onClick = onBackPressed) {
                    Icon(Icons.Filled.ArrowBack, "backIcon")
                }
            },
            actions = {
                IconButton(onClick = restartProcess) {
                    Icon(Icons.Rounded.Refresh, "refreshIcon")
                }
            },
            backgroundColor = MaterialTheme.colors.primary,
            contentColor = Color.White
        )

        // Order matters here. Product state is checked first, so a product load that is loading or
        // failed wins over any purchase state. Example: products Success with purchase Loading
        // shows the list, and products Success with purchase Fail shows ErrorScreen.
        when {
            productsState.isLoading -> {
                LoadingScreen()
            }
            productsState.isFail -> {
                ErrorScreen(restartProcess)
            }
            purchaseState.isLoading || purchaseState.isSuccess -> {
                // If valueOrNull gives null, nothing is drawn below the top bar.
                productsState.valueOrNull?.let {
                    ProductList(it, onBuyRequested, onResetRequested)
                }
            }
            purchaseState.isFail -> {
                ErrorScreen(restartProcess)
            }
        }
    }
}

@Composable
fun ProductList(products: List<BillingProduct>,
                onBuyRequested: (SkuDetails) -> Unit,
                onResetRequested: (Purchase) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The header is the first lazy item, so it scrolls together with the product rows.
        item {
            Text(
                text = stringResource(id = R.string.billing_thanks),
                style = MaterialTheme.typography.h6,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(defaultPadding)
            )
        }

        // One row per product, in list order; an empty list leaves only the header.
        items(products) {
            ProductItem(it, onBuyRequested, onResetRequested)
        }
    }
}

@Composable
fun ProductItem(product: BillingProduct,
                onBuyRequested: (SkuDetails) -> Unit,
                onResetRequested: (Purchase) -> Unit
) {
    // Used to remove a "(app name)" suffix from the product title. The replace is literal, so a
    // title without that exact text stays unchanged. Example: title "Coffee (X)" with app name X
    // becomes "Coffee " with its trailing space.
    val appName = stringResource(id = R.string.app_name)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(defaultPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text the width that the badge or button leaves over, so long text
        // wraps instead of pushing the button out.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            Text(
                text = "☕ " + product.skuDetails.title.replace("($appName)", ""),
                style = MaterialTheme.typography.subtitle2
            )

            Text(
                text = product.skuDetails.description,
                style = MaterialTheme.typography.body2
            )
        }

        // Picks badge or buy button. The Reset tap below uses purchase!!, so it throws if a
        // purchased row has a null purchase.
        if (product.purchased) {
            Column(
                modifier = Modifier
                        .padding(start = defaultPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Icon(
                    imageVector = Icons.Rounded.CheckCircle,
                    contentDescription = "purchased",
                    tint = stockAvailable,
                )

                Text(
                    text = stringResource(id = R.string.billing_item_purchased),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.caption
                )
            }

            // Shown only while BILLING_DEBUG is true; a tap hands this row's purchase to
            // onResetRequested.
            if (BillingActivity.BILLING_DEBUG) {
                OutlinedButton(
                    onClick = { onResetRequested(product.purchase!!) },
                    modifier = Modifier.padding(start = defaultPadding)
                ) {
                    Text("Reset", textAlign = TextAlign.Center)
                }
            }
        } else {
            OutlinedButton(
                onClick = { onBuyRequested(product.skuDetails) },
                modifier = Modifier
                        .padding(start = defaultPadding)
            ) {
                Text(
                    text = stringResource(id = R.string.billing_buy) + "\n" + product.skuDetails.price,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * A centred spinner with a caption, filling the space under the top bar while products load.
 */
@Composable
fun LoadingScreen() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()

        Text(stringResource(id = R.string.billing_loading_items),
            modifier = Modifier.padding(defaultPadding),
            style = MaterialTheme.typography.h6
        )
    }
}

/**
 * Shown for either failed state. Retry calls the same restartProcess as the refresh icon in the
 * top bar.
 */
@Composable
fun ErrorScreen(restartProcess: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = R.drawable.error_circle_cross),
            contentDescription = "error"
        )

        Text(stringResource(id = R.string.billing_failed),
            modifier = Modifier.padding(defaultPadding),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h6
        )

        Button(onClick = restartProcess) {
            Text("Retry", textAlign = TextAlign.Center)
        }
    }
}

/**
 * Renders the same screen four times: default, night mode, and two tablet devices with system UI.
 */
@Preview("Billing View")
@Preview("Billing View dark theme", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview("Billing View dark on tablet", device = Devices.NEXUS_7, showSystemUi = true)
@Preview("Billing View dark on tablet 2", device = Devices.NEXUS_10, showSystemUi = true)
@Composable
fun BillingScreenPreview() {
    IceTheme {
        // Fixed products built from JSON strings. The first is given a null purchase and the other
        // two carry one.
        val fakeProduct = listOf(
            BillingProduct(SkuDetails("{\"productId\": \"fakeproduct\", \"title\": \"Remove advertising (ICE - logs & drinks context)\", \"description\": \"Permanently remove the advertising banner :)\", \"price\": \"1.49â‚¬\"}"), null),
            BillingProduct(SkuDetails("{\"productId\": \"fakeproduct 2\", \"title\": \"premium coffee you said? (ICE - logs & drinks context)\", \"description\": \"Why not offering us multiple coffees ❤\", \"price\": \"1.49â‚¬\"}"),
                Purchase("{\"orderId\":\"GPA.3316-2898-5107-11234\"," +
                        "\"packageName\":\"my.package.name\"," +
                        "\"productId\":\"another product id\"," +
                        "\"purchaseTime\":1550924353112," +
                        "\"purchaseState\":0," +
                        "\"purchaseToken\":\"iceandroi√Æd\"}",
                    "signature")
            ),
            BillingProduct(SkuDetails("{\"productId\": \"fakeproduct 3\", \"title\": \"premium coffee you said? (ICE - logs & drinks context)\", \"description\": \"Why not offering us multiple coffees ❤\", \"price\": \"1.49â‚¬\"}"),
                Purchase("{\"orderId\":\"GPA.3316-2898-5107-11232\"," +
                        "\"packageName\":\"my.package.name\"," +
                        "\"productId\":\"another product id\"," +
                        "\"purchaseTime\":1550924353113," +
                        "\"purchaseState\":0," +
                        "\"purchaseToken\":\"iceandroi√Æd\"}",
                    "signature")
            )
        )

        // The purchase state is Success, so BillingScreen takes the list branch; all four
        // callbacks do nothing.
        BillingScreen(
            Success(fakeProduct),
            Success(fakeProduct[1].purchase!!),
            {},
            {},
            {},
            {}
        )
    }
}
