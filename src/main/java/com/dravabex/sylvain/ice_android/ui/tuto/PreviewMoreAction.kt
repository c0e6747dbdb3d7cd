package com.dravabex.sylvain.ice_android.ui.tuto

import kotlin.jvm.internal.Lambda

internal object PreviewMoreAction : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {}
}
