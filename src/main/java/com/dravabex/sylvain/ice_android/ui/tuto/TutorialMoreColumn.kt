/*
 * Builds the body of an expanded tutorial section: a spacer, then a clickable Surface that runs
 * moreAction when tapped and shows moreText through MoreTextContent.
 */
package com.dravabex.sylvain.ice_android.ui.tuto

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dravabex.sylvain.ice_android.ui.theme.defaultPadding

/**
 * As an extension on AnimatedVisibilityScope, it can be called only from AnimatedVisibility
 * content. The opt-in covers the clickable Surface overload.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AnimatedVisibilityScope.TutorialMoreColumn(
    moreAction: () -> Unit,
    moreText: String
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.height(defaultPadding))

        // Display more content button
        Surface(
            onClick = moreAction,
        ) {
            MoreTextContent(moreText = moreText)
        }
    }
}
