package com.dravabex.sylvain.ice_android.ui.tuto

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

internal class MoreContent(
    private val moreAction: () -> Unit,
    private val moreText: String?
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        animatedVisibilityScope.TutorialMoreColumn(moreAction = moreAction, moreText = moreText!!)
    }
}
