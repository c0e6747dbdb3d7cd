package com.dravabex.sylvain.ice_android.ui.billing

class ProductListItemKey(private val key : (Any?) -> Any, private val items: List<*>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
