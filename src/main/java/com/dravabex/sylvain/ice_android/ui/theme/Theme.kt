/*
 * Wraps composable content in MaterialTheme with the shared Typography and Shapes, picking the
 * dark or light palette from the system setting unless the caller passes darkTheme explicitly.
 */
package com.dravabex.sylvain.ice_android.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

private val DarkColorPalette = darkColors(
  primary = red400,
  primaryVariant = red600,
  secondary = cyan50
)

/**
 * Sets the same three colors as the dark palette, so the two differ only in the defaults that
 * lightColors and darkColors supply for the other slots.
 */
private val LightColorPalette = lightColors(
  primary = red400,
  primaryVariant = red600,
  secondary = cyan50
)

@Composable
fun IceTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
  val colors = if (darkTheme) {
    DarkColorPalette
  } else {
    LightColorPalette
  }

  MaterialTheme(
    colors = colors,
    typography = Typography,
    shapes = Shapes,
    content = content
  )
}
