package com.dravabex.sylvain.ice_android.ui.tuto

import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat

@Composable
fun HtmlText(text: String, modifier: Modifier = Modifier) {
    val update = remember(text) {
        { view: TextView ->
            view.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY))
        }
    }

    AndroidView(
        factory = { context -> TextView(context) },
        modifier = modifier,
        update = update,
    )
}
