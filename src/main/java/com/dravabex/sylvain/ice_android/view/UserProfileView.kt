package com.dravabex.sylvain.ice_android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.models.UserProfile

/**
 * Simple view to display the user profile and its edit action
 */
class UserProfileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        FrameLayout(context, attrs, defStyle) {

    /**
     * Listener for this profile view interactions
     */
    var listener: Listener? = null

    /**
     * Toolbar group
     */
    lateinit private var itemToolbar: ViewGroup

    /**
     * Toolbar separator from the item
     */
    lateinit private var itemSeparator: View

    /**
     * View displaying the profile fields and picture
     */
    lateinit private var profileContentView: ProfileContentView

    /**
     * Enables or disables the edition toolbar
     */
    var isEditEnabled: Boolean = true
        set(value) {
            field = value
            itemToolbar.visibility = if (value) View.VISIBLE else View.GONE
            itemSeparator.visibility = if (value) View.VISIBLE else View.GONE
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_user_profile, this)
        with(this) {
            itemToolbar = findViewById(R.id.item_toolbar)
            itemSeparator = findViewById(R.id.item_separator)
            profileContentView = findViewById(R.id.profile_content_view)
            findViewById<ImageButton>(R.id.edit_button).setOnClickListener {
                listener?.onEditProfileRequested()
            }
        }
    }

    /**
     * Useful to display a [UserProfile]
     */
    fun displayData(profile: UserProfile) {
        profileContentView.setViewModel(profile)
    }

    /**
     * Listener for the profile view interactions
     */
    interface Listener {
        /**
         * Called when the [UserProfile] should be edited
         */
        fun onEditProfileRequested()
    }
}
