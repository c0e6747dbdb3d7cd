/*
 * Holds one person's profile fields and converts them to and from JSON with Gson, logging each
 * result. It can also build a profile from the older Profile model. That conversion keeps the name
 * and other-information fields and leaves the rest null.
 */
package com.dravabex.sylvain.ice_android.models

import android.util.Log
import com.google.gson.Gson

data class UserProfile(
    val firstName: String,
    val lastName: String,
    val birthday: String?,
    val bloodGroup: String?,
    val allergies: String?,
    val treatment: String?,
    val organDonor: Boolean?,
    val otherInfo: String?,
) {
    @Deprecated("Profile V2")
    fun toJson() : String {
        val gson = Gson()
        // Gson names JSON keys after the property names, and a default Gson leaves out fields that
        // are null.
        val json = gson.toJson(this)
        Log.d(TAG, "Profile to json {$json}")
        return json
    }

    companion object {
        private const val TAG = "UserProfile"
        @Deprecated("Profile V2")
        fun fromJson(jsonString: String) : UserProfile {
            val gson = Gson()
            // Malformed JSON makes Gson throw before the log line runs, so nothing is logged for a
            // failed parse.
            val fromJson = gson.fromJson(jsonString, UserProfile::class.java)
            Log.d(TAG, "Loaded profile from json {$fromJson}")
            return fromJson
        }
        @Deprecated("Profile V2")
        fun fromOldModel(oldProfile: Profile) : UserProfile {
            // The older model supplies only these three values; otherInformation maps onto
            // otherInfo and every medical field starts as null.
            return UserProfile(
                firstName = oldProfile.firstName,
                lastName = oldProfile.lastName,
                otherInfo = oldProfile.otherInformation,
                birthday = null, bloodGroup = null, allergies = null, treatment = null, organDonor = null
            )
        }
    }
}
