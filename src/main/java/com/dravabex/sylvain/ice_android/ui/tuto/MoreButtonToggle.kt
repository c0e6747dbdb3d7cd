package com.dravabex.sylvain.ice_android.ui.tuto

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class MoreButtonToggle(private val isExpanded: MutableState<Boolean>) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        isExpanded.value = !isExpanded.value
    }
}
