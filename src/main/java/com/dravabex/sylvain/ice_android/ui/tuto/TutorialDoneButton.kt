/*
 * Draws the tutorial's OK floating action button, which always finishes the tutorial and first
 * opens the profile screen when the profile flag is not set. The flag is read at click time from
 * the shared preferences file named after the app's package, so a change saved elsewhere applies
 * to the next tap.
 */
package com.dravabex.sylvain.ice_android.ui.tuto

import android.content.Context.MODE_PRIVATE
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dravabex.sylvain.ice_android.activities.ProfileActivity
import com.dravabex.sylvain.ice_android.utils.Constants

internal class TutorialDoneButton(private val activity: TutorialActivity) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        ExtendedFloatingActionButton(
            text = { Text(text = stringResource(android.R.string.ok)) },
            onClick = {
                // Open the profile screen only if it has not been filled yet
                if (activity.getSharedPreferences(
                        activity.packageName,
                        MODE_PRIVATE
                    ).getBoolean(Constants.PREF_PROFILE_DONE, false)
                )
                    activity.finish()
                else {
                    // A missing PREF_PROFILE_DONE key reads as false, so a first run takes this
                    // branch.
                    ProfileActivity.startActivity(activity)
                    // Finishing right after the start removes the tutorial from the back stack, so
                    // going back from the profile screen does not return here.
                    activity.finish()
                }
            },
            icon = { Icon(imageVector = Icons.Filled.Done, contentDescription = null) },
            backgroundColor = MaterialTheme.colors.primary,
            contentColor = MaterialTheme.colors.onPrimary
        )
    }
}
