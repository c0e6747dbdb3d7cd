/*
 * Reloads the stored data through the DataManager singleton, shows its JSON form in an editable
 * field, and wires two buttons: one copies the field to the clipboard, the other sends it to a
 * system share chooser. Both buttons read the field when clicked, so any edits the user makes
 * first are what gets copied or shared.
 */
package com.dravabex.sylvain.ice_android.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.utils.DataManager

/**
 * Export the data as JSON text, to copy it or share it outside of the application
 */
class ExportView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_export, this)
        orientation = VERTICAL
        // Used to ensure that the last data are displayed
        DataManager.getInstance().loadData(context)
        val textInput = findViewById<EditText>(R.id.export_textinput)
        // The JSON is read only once, here, so later changes to the stored data appear only in a
        // newly built ExportView.
        textInput.setText(DataManager.getInstance().getDataJson(context, true))
        findViewById<Button>(R.id.export_copy_button).setOnClickListener {
            // The nullable cast means a missing clipboard service skips the copy, but the toast
            // below still shows.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            clipboard?.setPrimaryClip(ClipData.newPlainText(textInput.text.toString(), textInput.text.toString()))
            Toast.makeText(context, context.getString(R.string.export_copied), Toast.LENGTH_SHORT).show()
        }
        findViewById<Button>(R.id.export_share_button).setOnClickListener {
            exportProfile(textInput.text.toString())
        }
    }

    /**
     * Create and send to outside of the application the profile as a Json
     */
    private fun exportProfile(jsonData: String) {
        // A field the user has cleared shows an error toast instead of opening the chooser.
        if (jsonData.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.export_error), Toast.LENGTH_SHORT).show()
        } else {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, jsonData)
            sendIntent.type = "text/plain"
            // A null title lets the system chooser use its own default title.
            val shareIntent = Intent.createChooser(sendIntent, null)
            context.startActivity(shareIntent)
        }
    }
}
