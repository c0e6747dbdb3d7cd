/*
 * Re-exposes the lambdas held by `ComposableSingletons$BillingActivityKt` under the names lambda1
 * through lambda7, and adds lambda8, which draws lambda7 on a Surface filled with the theme
 * background color.
 */
package com.dravabex.sylvain.ice_android.ui.billing

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

/**
 * Composables used in [BillingActivity]
 */
object BillingActivityComposables {

  val lambda1 = `ComposableSingletons$BillingActivityKt`.`lambda-1`
  val lambda2 = `ComposableSingletons$BillingActivityKt`.`lambda-2`
  val lambda3 = `ComposableSingletons$BillingActivityKt`.`lambda-3`
  val lambda4 = `ComposableSingletons$BillingActivityKt`.`lambda-4`
  val lambda5 = `ComposableSingletons$BillingActivityKt`.`lambda-5`
  val lambda6 = `ComposableSingletons$BillingActivityKt`.`lambda-6`
  val lambda7 = `ComposableSingletons$BillingActivityKt`.`lambda-7`
  /**
   * MaterialTheme.colors is read from the enclosing theme, so lambda8 shows the app palette only
   * inside IceTheme or another MaterialTheme, otherwise library default colors.
   */
  val lambda8: @Composable () -> Unit = {
    Surface(color = MaterialTheme.colors.background, content = lambda7)
  }
}
