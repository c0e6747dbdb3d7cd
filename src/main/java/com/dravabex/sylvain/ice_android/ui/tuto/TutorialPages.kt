/*
 * Chooses the content of each tutorial page by index and passes it to the activity's tutorialPage
 * builder as drawables, title, description, more-button label, more text and a callback. Pages 0
 * and 1 each give one image and both more-button strings. Every other index gets the third page,
 * with four drawables, the first repeated third, and null for both more-button strings.
 */
package com.dravabex.sylvain.ice_android.ui.tuto

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.google.accompanist.pager.PagerScope
import com.dravabex.sylvain.ice_android.R

internal class TutorialPages(private val activity: TutorialActivity) {
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        // Any index other than 0 or 1, including a negative one, falls to the else branch.
        when (page) {
            0 -> {
                activity.tutorialPage(
                    listOf(R.drawable.phone_tuto_1),
                    stringResource(R.string.tuto_page_1_title),
                    stringResource(R.string.tuto_page_1_description),
                    stringResource(R.string.tuto_page_1_more_button),
                    stringResource(R.string.tuto_page_1_more_description),
                    {}
                )
            }
            1 -> {
                // The last argument here opens an external web page through the activity; the
                // other pages pass an empty lambda.
                activity.tutorialPage(
                    listOf(R.drawable.phone_tuto_2),
                    stringResource(R.string.tuto_page_2_title),
                    stringResource(R.string.tuto_page_2_description),
                    stringResource(R.string.tuto_page_2_more_button),
                    stringResource(R.string.tuto_page_2_more_description),
                    { activity.startWebIntent("https://dontkillmyapp.com") }
                )
            }
            else -> {
                activity.tutorialPage(
                    listOf(
                        R.drawable.phone_tuto_3_1,
                        R.drawable.phone_tuto_3_2,
                        R.drawable.phone_tuto_3_1,
                        R.drawable.phone_tuto_3_3
                    ),
                    stringResource(R.string.tuto_page_3_title),
                    stringResource(R.string.tuto_page_3_description),
                    null,
                    null,
                    {}
                )
            }
        }
    }
}
