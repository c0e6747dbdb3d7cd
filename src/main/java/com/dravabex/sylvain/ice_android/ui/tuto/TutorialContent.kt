/*
 * Wraps the activity's TutoScreen composable in a callable object so it can be passed as content.
 */
package com.dravabex.sylvain.ice_android.ui.tuto

import androidx.compose.runtime.Composable

internal class TutorialContent(private val activity: TutorialActivity) {
    @Composable
    operator fun invoke() {
        activity.TutoScreen()
    }
}
