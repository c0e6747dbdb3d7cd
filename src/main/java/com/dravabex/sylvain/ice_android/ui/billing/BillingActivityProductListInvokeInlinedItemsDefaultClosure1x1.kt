package com.dravabex.sylvain.ice_android.ui.billing

class BillingActivityProductListInvokeInlinedItemsDefaultClosure1x1(private val key : (Any?) -> Any, private val items: List<*>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
