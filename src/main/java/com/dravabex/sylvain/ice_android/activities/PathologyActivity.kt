/*
 * A form screen for creating a new pathology or editing one in the list kept by DataManager. The
 * caller passes a list position in the intent, or null for a new entry. onCreate loads the data,
 * stores that position in pathologyIndex and fills the fields from the stored entry. The Done
 * action builds a Pathology from the fields, replaces the entry at pathologyIndex or appends it,
 * hands the list back, saves and closes. The checkbox hides the end date while an entry is
 * current, and a text watcher keeps the medicines field as a dash list.
 */
package com.dravabex.sylvain.ice_android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.models.Pathology
import com.dravabex.sylvain.ice_android.utils.DataManager
import com.dravabex.sylvain.ice_android.utils.DateInputMask

class PathologyActivity : AppCompatActivity() {
    private lateinit var nameEditText: EditText
    private lateinit var dateEditText: EditText
    private lateinit var endDateEditText: EditText
    private lateinit var endDateLayout : TextInputLayout
    private lateinit var medicinesEditText: EditText
    private lateinit var isCurrentCheckbox: CheckBox
    /**
     * A value of -1 means a new entry; any larger value is a position in DataManager's pathologies
     * list.
     */
    private var pathologyIndex = NEW_PATHOLOGY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pathology)
        initToolbar()
        initViews()
        // This must run before displayEditedPathology, which reads the stored list.
        DataManager.getInstance().loadData(this)
        pathologyIndex = intent.getIntExtra(EXTRA_PATHOLOGY_POSITION, NEW_PATHOLOGY)
        displayEditedPathology()
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun initViews() {
        nameEditText = findViewById(R.id.pathology_name_textinput)
        dateEditText = findViewById(R.id.pathology_date_textinput)
        endDateEditText = findViewById(R.id.pathology_end_date_textinput)
        endDateLayout = findViewById(R.id.pathology_end_date_layout)

        medicinesEditText = findViewById(R.id.pathology_medicines_textinput)
        isCurrentCheckbox = findViewById(R.id.pathology_current_checkbox)
        // A current pathology has no end date, so both the end-date input and its layout are
        // hidden while the box is checked.
        isCurrentCheckbox.setOnCheckedChangeListener { _, isChecked ->
            endDateEditText.visibility = if (isChecked) View.GONE else View.VISIBLE
            endDateLayout.visibility = if (isChecked) View.GONE else View.VISIBLE
        }

        val dateInputMask = DateInputMask(dateEditText)
        dateInputMask.listen()
        val endDateInputMask = DateInputMask(endDateEditText)
        endDateInputMask.listen()

        // Keeps every line of the medicines list prefixed with "- "
        medicinesEditText.addTextChangedListener(object : TextWatcher {
            // edited and updatedText carry the result from onTextChanged to afterTextChanged, the
            // only callback where the Editable is changed.
            var edited = false
            var updatedText : CharSequence = ""

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                edited = false
                // Deletions arrive with count 0 and are left alone, so a removed dash comes back
                // only when text is next inserted.
                if (count <= 0 || text == null) return
                updatedText = text
                if (!updatedText.startsWith("- ")) {
                    // For example, typing "x" into an empty field gives "- x".
                    updatedText = "- $updatedText"
                    edited = true
                }
                // Also covers a new last line, and lines typed or pasted in the middle
                val lines = updatedText.split('\n')
                // For example, pressing Enter after "- a" gives "- a\n". That splits into "- a"
                // and "", which is rewritten as "- a\n- ".
                if (lines.any { !it.startsWith("- ") }) {
                    updatedText = lines.joinToString("\n") { if (it.startsWith("- ")) it else "- $it" }
                    edited = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Replacing the text runs onTextChanged again. On that pass every line already
                // starts with "- ", so edited stays false and the watcher goes no further.
                if (edited && s != null) s.replace(0, s.length, updatedText)
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_pathology, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        if (item.itemId == R.id.action_done) {
            savePathology()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun displayEditedPathology() {
        // Only a real position loads an existing entry; for a new pathology the fields stay blank.
        if (pathologyIndex > NEW_PATHOLOGY) {
            val currentPathology = DataManager.getInstance().pathologies[pathologyIndex]
            if (currentPathology != null) {
                nameEditText.setText(currentPathology.name)
                dateEditText.setText(currentPathology.startDate)
                endDateEditText.setText(currentPathology.endDate)
                medicinesEditText.setText(currentPathology.medicines)
                isCurrentCheckbox.isChecked = currentPathology.isCurrent
            }
        }
    }

    private fun savePathology() {
        val name = nameEditText.text.toString()
        val date = dateEditText.text.toString()
        val endDate = endDateEditText.text.toString()
        val isCurrent = isCurrentCheckbox.isChecked
        val medicines = medicinesEditText.text.toString()

        // The end date is stored as typed, even when the entry is current and its field is hidden.
        val pathology = Pathology(name, date, endDate, isCurrent, medicines)
        val list = DataManager.getInstance().pathologies

        // This is the same index that filled the form, so an edit overwrites the entry in place
        // instead of adding a copy.
        if (pathologyIndex > NEW_PATHOLOGY) {
            list[pathologyIndex] = pathology
        } else {
            list.add(pathology)
        }
        // The changed list is handed back to DataManager before saveData runs, and then finish
        // returns to the caller.
        DataManager.getInstance().updatePathologies(list)
        DataManager.getInstance().saveData(this)
        finish()
    }

    companion object {
        private const val TAG = "PathologyActivity"

        private const val NEW_PATHOLOGY = -1
        private const val EXTRA_PATHOLOGY_POSITION = "EXTRA_PATHOLOGY_POSITION"

        @JvmStatic
        fun startActivity(context : Context, pathologyPosition: Int?) {
            context.startActivity(Intent(context, PathologyActivity::class.java)
                .putExtra(EXTRA_PATHOLOGY_POSITION, pathologyPosition))
        }
    }
}
