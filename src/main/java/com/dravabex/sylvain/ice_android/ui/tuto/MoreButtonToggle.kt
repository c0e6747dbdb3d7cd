/*
 * Flips the shared expanded flag each time it is called, so it serves directly as a click
 * callback.
 */
package com.dravabex.sylvain.ice_android.ui.tuto

import androidx.compose.runtime.MutableState

internal class MoreButtonToggle(private val isExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isExpanded.value = !isExpanded.value
    }
}
