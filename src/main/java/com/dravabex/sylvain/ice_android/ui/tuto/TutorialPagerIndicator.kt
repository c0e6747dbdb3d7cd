/*
 * Draws Accompanist's dot indicator with half the default padding. It shows whatever page the
 * given PagerState reports, so it must share that state with the pager it describes.
 */
package com.dravabex.sylvain.ice_android.ui.tuto

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.PagerState
import com.dravabex.sylvain.ice_android.ui.theme.defaultPaddingHalf

internal class TutorialPagerIndicator(private val pagerState: PagerState) {
    @Composable
    operator fun invoke() {
        HorizontalPagerIndicator(
            pagerState = pagerState,
            modifier = Modifier.padding(defaultPaddingHalf)
        )
    }
}
