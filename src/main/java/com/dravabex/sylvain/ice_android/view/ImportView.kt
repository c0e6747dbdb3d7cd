/*
 * Lets the user paste JSON, checks it with DataManager after every edit, and flags the field with
 * an error when the check fails. The validate button passes the text to DataManager.importData; on
 * success a toast shows and the listener is notified, while a JsonSyntaxException puts the error
 * back on the field. The check while typing only warns, so the button still tries the import
 * whatever the field shows.
 */
package com.dravabex.sylvain.ice_android.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonSyntaxException
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.utils.DataManager

/**
 * Import Json data as String to feed the application data
 */
class ImportView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Listener of the view interactions
     */
    var listener: Listener? = null

    /**
     * Used to import data
     */
    lateinit private var textInput: EditText

    /**
     * Layout wrapping the import text input
     */
    lateinit private var textInputLayout: TextInputLayout
    
    /**
     * Log tag shared by the validation and import log calls.
     */
    companion object {
        private const val TAG = "ImportView"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_import, this)
        textInput = findViewById(R.id.import_textinput)
        textInputLayout = findViewById(R.id.import_textinput_layout)
        orientation = VERTICAL
        textInput.addTextChangedListener(object : TextWatcher {
            // Runs after each change, so every keystroke checks the whole text again; valid text
            // only logs.
            override fun afterTextChanged(s: Editable?) {
                if (DataManager.getInstance().isJsonDataValid(textInput.text.toString())) {
                    Log.i(TAG, "Json data is correct")
                } else {
                    textInput.error = context.getString(R.string.import_error)
                    Log.w(TAG, "Json data NOT correct")
                }
            }

            // Only afterTextChanged is used, so these required callbacks stay empty.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        findViewById<Button>(R.id.import_validate_button).setOnClickListener {
            importData(textInput.text.toString())
        }
    }

    /**
     * Extracts data from a Json String
     */
    private fun importData(jsonData: String) {
        // Only a JsonSyntaxException is handled here, by flagging the field.
        try {
            DataManager.getInstance().importData(jsonData, context)
            Log.i(TAG, "New profile imported")
            Toast.makeText(context, context.getString(R.string.import_success_message), Toast.LENGTH_SHORT).show()
            // Reached only if importData did not throw, after the success toast.
            listener?.onDataImported()
        } catch (e: JsonSyntaxException) {
            textInput.error = context.getString(R.string.import_error)
        }
    }

    /**
     * Listener of the data import
     */
    interface Listener {
        /**
         * Called when data have been imported
         */
        fun onDataImported()
    }
}
