/*
 * Lays out one user's data as a flat, position-indexed list. setData rebuilds four maps keyed by
 * position, numbering entries by the running total so that positions run from 0 to size()-1
 * without gaps. The is and get methods look a position up in the map of the matching kind.
 */
package com.dravabex.sylvain.ice_android.adapters

import android.content.Context
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.models.EmergencyContact
import com.dravabex.sylvain.ice_android.models.Pathology
import com.dravabex.sylvain.ice_android.models.UserProfile

/**
 * Feed that contains headers, a [UserProfile], a list of [EmergencyContact] and a list of [Pathology] ordered by position.
 */
class UserDataFeed(private val context: Context) {

    /**
     * Each position is a key in exactly one of these maps, which is how the is checks tell the row
     * kind.
     */
    private val profiles = LinkedHashMap<Int, UserProfile>()
    private val headers = LinkedHashMap<Int, String>()
    private val contacts = LinkedHashMap<Int, EmergencyContact>()
    private val pathologies = LinkedHashMap<Int, Pathology>()

    /**
     * Copies of the last data passed to setData; null until its first call.
     */
    var profileData: UserProfile? = null
    var contactsData: List<EmergencyContact>? = null
    var pathologiesData: List<Pathology>? = null

    /**
     * Sets the complete feed with headers, [UserProfile], a list of [EmergencyContact] and a list of [Pathology].
     */
    fun setData(profile: UserProfile, contacts: List<EmergencyContact>, pathologies :List<Pathology>) {
        this.profileData = profile
        this.contactsData = contacts.toList()
        this.pathologiesData = pathologies.toList()

        profiles.clear()
        headers.clear()
        this.contacts.clear()
        this.pathologies.clear()

        // Each insertion uses size() as its key, so keys follow insertion order; for example, two
        // contacts and one pathology give header 0, profile 1, header 2, contacts 3 and 4, header
        // 5, pathology 6 and size 7.
        headers[size()] = context.getString(R.string.title_activity_profile)
        profiles[size()] = profile

        // An empty list adds no header, so its whole section is left out.
        if (contacts.isNotEmpty()) {
            headers[size()] = context.getString(R.string.title_activity_contact)

            contacts.forEach { this.contacts[size()] = it }
        }
        if (pathologies.isNotEmpty()) {
            headers[size()] = context.getString(R.string.pathologies_title)

            pathologies.forEach {this.pathologies[size()] = it }
        }
    }

    fun size(): Int {
        return profiles.size + headers.size + contacts.size + pathologies.size
    }

    /**
     * Stored values are non-null, so a non-null lookup means the position belongs to this kind;
     * unknown positions give false here and null from the getters.
     */
    fun isHeader(position: Int) = headers[position] != null

    fun isProfile(position: Int) = profiles[position] != null

    fun isContact(position: Int) = contacts[position] != null

    fun isPathology(position: Int) = pathologies[position] != null

    fun getHeader(position: Int) = headers[position]

    fun getProfile(position: Int) = profiles[position]

    fun getContact(position: Int) = contacts[position]

    fun getPathology(position: Int) = pathologies[position]
}
