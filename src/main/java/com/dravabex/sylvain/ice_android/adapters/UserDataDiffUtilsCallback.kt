/*
 * Tells DiffUtil how the rows of the old user data map onto the rows of the new data. Each data
 * set is laid out by its own UserDataFeed at construction, so positions match exactly what the
 * adapter showed before and will show after. DiffUtil first asks areItemsTheSame to pair rows,
 * then asks areContentsTheSame on those pairs to decide whether a row needs rebinding.
 */
package com.dravabex.sylvain.ice_android.adapters

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import com.dravabex.sylvain.ice_android.models.EmergencyContact
import com.dravabex.sylvain.ice_android.models.Pathology
import com.dravabex.sylvain.ice_android.models.UserProfile

/**
 * Implementation of [DiffUtil.Callback] which compares two [UserDataFeed] built from old and new user data.
 */
class UserDataDiffUtilsCallback(
    context: Context,
    oldProfile: UserProfile,
    newProfile: UserProfile,
    oldContacts: List<EmergencyContact>,
    newContacts: List<EmergencyContact>,
    oldPathologies: List<Pathology>,
    newPathologies: List<Pathology>
) : DiffUtil.Callback() {

    private val oldFeed = UserDataFeed(context)
    private val newFeed = UserDataFeed(context)

    init {
        oldFeed.setData(oldProfile, oldContacts, oldPathologies)
        newFeed.setData(newProfile, newContacts, newPathologies)
    }

    override fun getOldListSize(): Int {
        return oldFeed.size()
    }

    override fun getNewListSize(): Int {
        return newFeed.size()
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // The single profile row is always the same item, so a changed profile is rebound in place
        // rather than removed and reinserted.
        if (oldFeed.isProfile(oldItemPosition) && newFeed.isProfile(newItemPosition)) {
            return true
        }

        // Whatever EmergencyContact's equals compares serves as identity here and as content
        // below, so a contact that differs under equals is matched as a different item.
        if (oldFeed.isContact(oldItemPosition) && newFeed.isContact(newItemPosition)) {
            return oldFeed.getContact(oldItemPosition)?.equals(newFeed.getContact(newItemPosition)) == true
        }

        // Headers match by their text, so a section header keeps its row when only its position
        // shifts.
        if (oldFeed.isHeader(oldItemPosition) && newFeed.isHeader(newItemPosition)) {
            return oldFeed.getHeader(oldItemPosition)?.equals(newFeed.getHeader(newItemPosition)) == true
        }

        if (oldFeed.isPathology(oldItemPosition) && newFeed.isPathology(newItemPosition)) {
            return oldFeed.getPathology(oldItemPosition)?.equals(newFeed.getPathology(newItemPosition)) == true
        }

        // Rows of different kinds never match.
        return false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldFeed.isProfile(oldItemPosition) && newFeed.isProfile(newItemPosition)) {
            return oldFeed.getProfile(oldItemPosition)?.equals(newFeed.getProfile(newItemPosition)) == true
        }

        if (oldFeed.isContact(oldItemPosition) && newFeed.isContact(newItemPosition)) {
            return oldFeed.getContact(oldItemPosition)?.equals(newFeed.getContact(newItemPosition)) == true
        }

        if (oldFeed.isHeader(oldItemPosition) && newFeed.isHeader(newItemPosition)) {
            return oldFeed.getHeader(oldItemPosition)?.equals(newFeed.getHeader(newItemPosition)) == true
        }

        if (oldFeed.isPathology(oldItemPosition) && newFeed.isPathology(newItemPosition)) {
            return oldFeed.getPathology(oldItemPosition)?.equals(newFeed.getPathology(newItemPosition)) == true
        }

        return false
    }
}
