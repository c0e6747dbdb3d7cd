/*
 * Builds the label and arrow shown inside a "more" button, rotating the arrow from a shared
 * expanded flag. Reading the MutableState here makes this content recompose whenever that flag
 * changes, for instance through MoreButtonToggle.
 */
package com.dravabex.sylvain.ice_android.ui.tuto

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate

internal class MoreButtonContent(
    private val label: String,
    private val isExpanded: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(text = label)
        // The arrow points up while the extra text is shown
        Icon(
            imageVector = Icons.Filled.ArrowDropDown,
            contentDescription = null,
            modifier = Modifier.size(ButtonDefaults.IconSize).rotate(
                if (isExpanded.value) 180f else 0f
            )
        )
    }
}
