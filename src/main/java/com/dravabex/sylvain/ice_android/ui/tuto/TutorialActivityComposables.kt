/*
 * Holds ready-made composable lambdas for a title, a next label and back and forward arrows,
 * stored as vals so callers pass the same instance as a slot argument.
 */
package com.dravabex.sylvain.ice_android.ui.tuto

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dravabex.sylvain.ice_android.R

/**
 * Composables used in [TutorialActivity]
 */
object TutorialActivityComposables {

  val appNameText: @Composable () -> Unit = { Text(stringResource(id = R.string.app_name)) }
  /**
   * The null content description leaves the icon unlabelled for accessibility services, so any
   * label comes from the surrounding control.
   */
  val backIcon: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, null) }
  val nextText: @Composable () -> Unit = { Text(stringResource(R.string.tuto_next)) }
  val forwardIcon: @Composable () -> Unit = { Icon(Icons.Filled.ArrowForward, null) }
}
