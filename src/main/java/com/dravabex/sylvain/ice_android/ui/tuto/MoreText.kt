/*
 * Shows the expanded "more" text of a tutorial page as full-width body text, padded at start and
 * end.
 */
package com.dravabex.sylvain.ice_android.ui.tuto

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dravabex.sylvain.ice_android.ui.theme.defaultPadding

/**
 * moreText may be null here, but invoke asserts it with !!, so a null value throws once this is
 * composed.
 */
internal class MoreText(private val moreText: String?) {
    @Composable
    operator fun invoke() {
        Text(
            text = moreText!!,
            modifier = Modifier.fillMaxWidth().padding(start = defaultPadding, end = defaultPadding),
            style = MaterialTheme.typography.body2
        )
    }
}

/**
 * Expanded "more" text of a tutorial page.
 */
@Composable
fun MoreTextContent(moreText: String) {
    // A new MoreText is built on every call and invoked at once.
    MoreText(moreText)()
}
