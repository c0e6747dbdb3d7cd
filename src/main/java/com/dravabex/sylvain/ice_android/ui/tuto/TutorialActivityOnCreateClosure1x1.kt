package com.dravabex.sylvain.ice_android.ui.tuto

import androidx.compose.runtime.Composable

internal class TutorialActivityOnCreateClosure1x1(private val activity: TutorialActivity) {
    @Composable
    operator fun invoke() {
        activity.TutoScreen()
    }
}
