package com.dravabex.sylvain.ice_android.ui.theme

import androidx.compose.ui.unit.dp

val DefaultPaddingQuad = 64.dp
val DefaultPaddingDouble = 32.dp
val DefaultPaddingAndHalf = 24.dp
val DefaultPadding = 16.dp
val DefaultPaddingHalf = 8.dp
val DefaultPaddingQuarter = 4.dp

val DefaultElevation = 2.dp
