/*
 * Draws a back-arrow icon button that routes its click to the activity's onBackPressed handler,
 * with no content description on the icon.
 */
package com.dravabex.sylvain.ice_android.ui.tuto

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

internal class TutorialBackButton(private val activity: TutorialActivity) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = { activity.onBackPressed() }) {
            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
        }
    }
}
