/*
 * Provides a single callback instance whose invoke does nothing.
 */
package com.dravabex.sylvain.ice_android.ui.tuto

internal object PreviewMoreAction : () -> Unit {
    override fun invoke() {}
}
