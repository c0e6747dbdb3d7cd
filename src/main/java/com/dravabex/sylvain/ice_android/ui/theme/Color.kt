package com.dravabex.sylvain.ice_android.ui.theme

import androidx.compose.ui.graphics.Color

val red400 = Color(0xFFEF5350)
val red600 = Color(0xFFE53935)
val cyan50 = Color(0xFFE0F7FA)
val stockAvailable = Color(0xFF43A047)
