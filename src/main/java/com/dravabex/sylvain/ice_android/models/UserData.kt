/*
 * Bundles the profile, contacts and pathologies into one value that converts to and from JSON with
 * Gson, logging the data at debug level each way.
 */
package com.dravabex.sylvain.ice_android.models

import android.util.Log
import com.google.gson.Gson

data class UserData(
        val userProfile: UserProfile, val contacts: List<EmergencyContact>,
        val pathologies: List<Pathology>
        ) {
    companion object {
        private const val TAG = "UserProfile"
        fun fromJson(jsonString: String): UserData {
            // Gson fills fields by reflection, so a key that is absent from the JSON can leave a
            // non-null property holding null.
            val data = Gson().fromJson(jsonString, UserData::class.java)
            Log.d(TAG, "Loaded profile Data from json {$data}")
            return data
        }
    }

    fun toJson(): String {
        val json = Gson().toJson(this)
        Log.d(TAG, "Profile data to json {$json}")
        return json
    }
}
