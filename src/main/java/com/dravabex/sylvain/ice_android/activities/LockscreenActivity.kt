/*
 * Shows the stored user profile, emergency contacts and pathologies in a list that can appear over
 * the lock screen. onCreate first sets the layout and toolbar, then allows display while the
 * device is locked. It then loads data from the DataManager singleton and fills the list from it.
 */
package com.dravabex.sylvain.ice_android.activities

import android.app.KeyguardManager
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.adapters.UserDataAdapter
import com.dravabex.sylvain.ice_android.models.EmergencyContact
import com.dravabex.sylvain.ice_android.models.Pathology
import com.dravabex.sylvain.ice_android.utils.DataManager

class LockscreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_lockscreen)
        initToolbar()
        setLaunchableFromLockscreen()
        setupContent()
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
    }

    private fun setLaunchableFromLockscreen() {
        // From API 27, activity-level calls replace the window flags used on older releases.
        // requestDismissKeyguard asks the system to remove the keyguard, and no callback is passed
        // for the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
    }

    private fun setupContent() {
        // The data has to be loaded before the profile, contacts and pathologies are read from the
        // singleton.
        DataManager.getInstance().loadData(this)

        val profile = DataManager.getInstance().userProfile
        val contacts: List<EmergencyContact> = DataManager.getInstance().contacts
        val pathologies: List<Pathology> = DataManager.getInstance().pathologies

        // With no saved profile, the list gets no adapter and stays empty.
        if (profile != null) {
            val recyclerView : RecyclerView = findViewById(R.id.lockscreen_recyclerview)
            val adapter = UserDataAdapter(this).apply {
                // isEditEnabled is cleared before updateData runs, because this screen only
                // displays the data.
                isEditEnabled = false
                updateData(profile, contacts, pathologies)
            }
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(this)
        }
    }
}
