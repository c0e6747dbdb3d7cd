package com.dravabex.sylvain.ice_android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.models.Pathology

/**
 * Simple view to display a pathology and associated actions (move up or down, edit or delete)
 */
class PathologyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        FrameLayout(context, attrs, defStyle) {

    /**
     * Listener for this pathology view interactions
     */
    var listener: Listener? = null

    /**
     * Displayed pathology
     */
    private var pathology: Pathology? = null

    /**
     * Toolbar group
     */
    lateinit private var itemToolbar: ViewGroup

    /**
     * Toolbar separator from the item
     */
    lateinit private var itemSeparator: View

    /**
     * TextView containing the pathology name and relevant dates
     */
    lateinit private var nameTextView: TextView

    /**
     * TextView containing the medicines associated to the pathology
     */
    lateinit private var medicinesTextView: TextView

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
        LayoutInflater.from(context).inflate(R.layout.item_pathology, this)
        with(this) {
            itemToolbar = findViewById(R.id.item_toolbar)
            itemSeparator = findViewById(R.id.item_separator)
            nameTextView = findViewById(R.id.pathology_textview)
            medicinesTextView = findViewById(R.id.pathology_medicines_textview)
            findViewById<ImageButton>(R.id.move_up_button).setOnClickListener {
                pathology?.let { listener?.onMovePathologyUpRequested(it) }
            }
            findViewById<ImageButton>(R.id.move_down_button).setOnClickListener {
                pathology?.let { listener?.onMovePathologyDownRequested(it) }
            }
            findViewById<ImageButton>(R.id.edit_button).setOnClickListener {
                pathology?.let { listener?.onEditPathologyRequested(it) }
            }
            findViewById<ImageButton>(R.id.delete_button).setOnClickListener {
                pathology?.let { listener?.onDeletePathologyRequested(it) }
            }
        }
    }

    /**
     * Useful to display a [Pathology]
     */
    fun displayData(pathology: Pathology) {
        this.pathology = pathology
        nameTextView.text = "${pathology.name} (${pathology.startDate} > ${if (pathology.isCurrent) context.getString(R.string.pathology_to_current) else pathology.endDate})"
        if (pathology.medicines.isNullOrEmpty()) {
            medicinesTextView.visibility = View.GONE
        } else {
            medicinesTextView.visibility = View.VISIBLE
            medicinesTextView.text = pathology.medicines
        }
    }

    /**
     * Listener for the pathology view interactions
     */
    interface Listener {
        /**
         * Called when the [Pathology] should be removed
         */
        fun onDeletePathologyRequested(pathology: Pathology)
        /**
         * Called when the [Pathology] should be edited
         */
        fun onEditPathologyRequested(pathology: Pathology)
        /**
         * Called when the [Pathology] should be moved up
         */
        fun onMovePathologyUpRequested(pathology: Pathology)
        /**
         * Called when the [Pathology] should be moved down
         */
        fun onMovePathologyDownRequested(pathology: Pathology)
    }
}
