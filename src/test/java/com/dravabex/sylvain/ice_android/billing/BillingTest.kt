/*
 * Tests BillingActivity's Compose screen under Robolectric, with Choreographer frames paused so
 * they arrive only as the looper clock is advanced. Each test starts the activity through the
 * stored controller. It then polls with waitFor until the view model's IO-thread results reach the
 * screen. Texts are read by drawing the window and walking the semantics tree, and clicks go
 * through semantics actions. end() destroys the activity, lets pending frames run, and empties
 * BillingClient.ownedPurchases, so no test sees another's purchases or frames.
 */
package com.dravabex.sylvain.ice_android.billing

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.dravabex.sylvain.ice_android.TestData
import com.dravabex.sylvain.ice_android.ui.billing.BillingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BillingTest {
    private lateinit var controller: ActivityController<BillingActivity>

    @Before
    fun pauseFrames() {
        // Paused frames fire only when the looper clock passes each 16 ms step, so TestData.idle
        // calls are what drive recomposition.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    /** The next test shares the Choreographer: a frame left pending here would never come there, stalling Compose. */
    @After
    fun end() {
        // The controller from start() must be set here, so every test has to call start(). The
        // idle of 1000 ms runs the frames and tasks left by the teardown.
        controller.pause().stop().destroy()
        TestData.idle(1000)
        BillingClient.ownedPurchases.clear()
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible; the
     * controller is kept for end().
     */
    private fun start() = Robolectric.buildActivity(BillingActivity::class.java).setup().also { controller = it }.get()

    /** The host draws no frame: Compose lays out what it recomposed when the window is drawn. */
    private fun texts(activity: BillingActivity): List<String> {
        val window = activity.window.decorView
        // The bitmap is thrown away: drawing only makes Compose lay out the recomposed content so
        // the semantics tree holds the current texts.
        window.draw(Canvas(Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)))
        return TestData.texts(TestData.composeRoot(activity))
    }

    private fun coffees(activity: BillingActivity) = texts(activity).filter { it.startsWith("☕") }

    /**
     * Buy buttons merge their label and price into one text, split by a newline.
     */
    private fun buyButtons(activity: BillingActivity) = texts(activity).filter { it.startsWith("Buy") }

    /** The view model's answers come from the IO thread: idles the main looper until [done], 2 s at most. */
    private fun waitFor(done: () -> Boolean) {
        // Each round sleeps 10 ms of real time for the IO thread and runs 20 ms of looper time.
        // The post-increment gives at most 101 rounds, about 2 s of looper time, before the assert
        // fails the test.
        var tries = 0
        do {
            Thread.sleep(10)
            TestData.idle(20)
        } while (!done() && tries++ < 100)
        assertTrue(done())
    }

    /**
     * Works like TestData.click, but matches a content description on the clickable node itself or
     * on its direct children only, as with an icon inside a button.
     */
    private fun clickIcon(node: SemanticsNode, description: String): Boolean {
        if (node.children.any { clickIcon(it, description) }) return true
        val action = node.config.getOrNull(SemanticsActions.OnClick) ?: return false
        if ((listOf(node) + node.children).none { description in (it.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList()) }) return false
        action.action!!.invoke()
        return true
    }

    @Test
    fun donateListsTheCoffeesInOrderBuyingFailsRetryBringsThemBackAndBackCloses() {
        val activity = start()
        waitFor { coffees(activity).size == 4 }
        assertEquals(listOf("☕ 1 coffee", "☕ 3 coffees", "☕ 10 coffees", "☕ 100 coffees"), coffees(activity))
        assertEquals(listOf("Buy\n1.00 €", "Buy\n3.00 €", "Buy\n10.00 €", "Buy\n100.00 €"), buyButtons(activity))

        // The test expects buying to fail, so the error text is shown; Retry must then bring the
        // four coffees back.
        assertTrue(TestData.click(TestData.composeRoot(activity), "Buy\n3.00 €"))
        waitFor { texts(activity).contains("The purchase could not be completed.") }
        assertTrue(TestData.click(TestData.composeRoot(activity), "Retry"))
        waitFor { coffees(activity).size == 4 }

        assertTrue(clickIcon(TestData.composeRoot(activity), "backIcon"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refreshShowsPurchasesOwnedSinceAcknowledgedAndOnlyPaidOnesMarked() {
        val activity = start()
        waitFor { buyButtons(activity).size == 4 }

        // Builds a Purchase from its JSON form; only the productId, purchaseState and
        // purchaseToken fields are given.
        fun owned(sku: String, state: Int) =
            Purchase("{\"productId\":\"$sku\",\"purchaseState\":$state,\"purchaseToken\":\"token-$sku\"}", "signature")
        val purchases = listOf(owned("3_coffee", 0), owned("1_coffee", 0), owned("10_coffee", 4))
        BillingClient.ownedPurchases.addAll(purchases)
        assertTrue(clickIcon(TestData.composeRoot(activity), "refreshIcon"))
        // All three purchases, the state 4 one included, must be acknowledged before the refresh
        // counts as done.
        waitFor { purchases.all { it.isAcknowledged } && activity.viewModel.purchaseState.value.isSuccess }
        TestData.idle()
        // Products are listed as 1, 3, 10 and 100 coffees. 1_coffee and 3_coffee have state 0 and
        // are marked, 10_coffee has state 4 and is not, and 100 is not owned, giving true, true,
        // false, false.
        assertEquals(listOf(true, true, false, false), activity.viewModel.productListState.value.valueOrNull!!.map { it.purchased })
        assertEquals(2, texts(activity).count { it == "Purchased" })
        assertEquals(listOf("Buy\n10.00 €", "Buy\n100.00 €"), buyButtons(activity))
    }
}
