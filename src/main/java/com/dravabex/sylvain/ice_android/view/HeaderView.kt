/*
 * Text view styled as a section header, with its text appearance and padding set once at
 * construction.
 */
package com.dravabex.sylvain.ice_android.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dravabex.sylvain.ice_android.R

/**
 * View to separate parts of the application or a fragment
 */
class HeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        AppCompatTextView(context, attrs, defStyle) {

    init {
        setTextAppearance(context, R.style.ListHeaderTextAppearance)
        val padding = context.resources.getDimensionPixelOffset(R.dimen.default_padding)
        // Bottom padding is half the default, rounded down: a default of 15 px gives 15 on three
        // sides and 7 below.
        setPadding(padding, padding, padding, padding / 2)
    }
}
