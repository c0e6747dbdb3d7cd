package com.dravabex.sylvain.ice_android.ui.tuto

import kotlin.jvm.internal.Lambda

internal object TutorialActivityPagePreviewClosure1x1 : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {}
}
