/*
 * Shared dp spacing steps, each a multiple or fraction of the 16.dp base padding, plus one
 * elevation value.
 */
package com.dravabex.sylvain.ice_android.ui.theme

import androidx.compose.ui.unit.dp

val defaultPaddingQuad = 64.dp
val defaultPaddingDouble = 32.dp
val defaultPaddingAndHalf = 24.dp
val defaultPadding = 16.dp
val defaultPaddingHalf = 8.dp
val defaultPaddingQuarter = 4.dp

val defaultElevation = 2.dp
