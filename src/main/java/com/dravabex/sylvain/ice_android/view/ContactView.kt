package com.dravabex.sylvain.ice_android.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.models.EmergencyContact
import com.dravabex.sylvain.ice_android.utils.Constants

/**
 * Simple view to display an emergency contact and associated actions (move up or down, edit or delete)
 */
class ContactView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        FrameLayout(context, attrs, defStyle) {
    
    /**
     * Listener for this contact view interactions
     */
    var listener: Listener? = null

    /**
     * Can calls feature be used?
     */
    private val canCall: Boolean

    /**
     * Displayed contact
     */
    private var contact: EmergencyContact? = null

    /**
     * Toolbar group
     */
    lateinit private var itemToolbar: ViewGroup

    /**
     * Toolbar separator from the item
     */
    lateinit private var itemSeparator: View

    /**
     * TextView containing the contact name and relation
     */
    lateinit private var nameTextView: TextView

    /**
     * TextView containing the contact phone number
     */
    lateinit private var phoneTextView: TextView

    /**
     * Button to call the contact
     */
    lateinit private var callButton: ImageButton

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
        this.canCall = (context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).getBoolean(Constants.PREF_CALLS_ENABLE, false)
                || PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constants.PREF_CALLS_ENABLE, false))
        LayoutInflater.from(context).inflate(R.layout.item_contacts, this)
        with(this) {
            itemToolbar = findViewById(R.id.item_toolbar)
            itemSeparator = findViewById(R.id.item_separator)
            nameTextView = findViewById(R.id.contact_textview)
            phoneTextView = findViewById(R.id.contact_number_textview)
            callButton = findViewById(R.id.call_contact_button)
            findViewById<ImageButton>(R.id.move_up_button).setOnClickListener {
                contact?.let { listener?.onMoveContactUpRequested(it) }
            }
            findViewById<ImageButton>(R.id.move_down_button).setOnClickListener {
                contact?.let { listener?.onMoveContactDownRequested(it) }
            }
            findViewById<ImageButton>(R.id.edit_button).setOnClickListener {
                contact?.let { listener?.onEditContactRequested(it) }
            }
            findViewById<ImageButton>(R.id.delete_button).setOnClickListener {
                contact?.let { listener?.onDeleteContactRequested(it) }
            }
            callButton.setOnClickListener {
                contact?.let {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:${it.phoneNumber}")
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Useful to display an [EmergencyContact]
     */
    fun displayData(contact: EmergencyContact) {
        this.contact = contact
        nameTextView.text = "${contact.firstName} ${contact.lastName} (${contact.relation})"
        if (contact.phoneNumber.isNullOrEmpty()) {
            phoneTextView.visibility = View.GONE
        } else {
            phoneTextView.visibility = View.VISIBLE
            phoneTextView.text = contact.phoneNumber
        }
        callButton.visibility = if (canCall && !contact.phoneNumber.isNullOrEmpty() && !isEditEnabled) View.VISIBLE else View.GONE
    }

    /**
     * Listener for the contact view interactions
     */
    interface Listener {
        /**
         * Called when the [EmergencyContact] should be removed
         */
        fun onDeleteContactRequested(contact: EmergencyContact)
        /**
         * Called when the [EmergencyContact] should be edited
         */
        fun onEditContactRequested(contact: EmergencyContact)
        /**
         * Called when the [EmergencyContact] should be moved up
         */
        fun onMoveContactUpRequested(contact: EmergencyContact)
        /**
         * Called when the [EmergencyContact] should be moved down
         */
        fun onMoveContactDownRequested(contact: EmergencyContact)
    }
}
