/*
 * Draws one tutorial illustration for a given index, reusing a painter the caller already built
 * for index 0 and loading any other index from the drawable resource list.
 */
package com.dravabex.sylvain.ice_android.ui.tuto

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

internal class CrossfadeIllustration(
    private val firstImage: Painter,
    private val illustrations: List<Int>
) {
    @Composable
    operator fun invoke(state: Int) {
        if (state == 0) {
            // The first illustration is already loaded by the caller
            Image(
                painter = firstImage,
                contentDescription = null
            )
        } else {
            // Any nonzero state must be a valid index into illustrations, or the lookup throws.
            Image(
                painter = painterResource(illustrations[state]),
                contentDescription = null
            )
        }
    }
}
