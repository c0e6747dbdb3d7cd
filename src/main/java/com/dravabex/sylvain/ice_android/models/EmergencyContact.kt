/*
 * A serializable, mutable emergency contact whose position defaults to 0 when not given.
 */
package com.dravabex.sylvain.ice_android.models

import java.io.Serializable
import kotlin.jvm.JvmStatic

data class EmergencyContact(var firstName:String,var lastName:String,var phoneNumber:String,
                            var relation:String, var position:Int=0): Serializable{
    companion object{
        /**
         * Lets Java callers write EmergencyContact.fromContact without going through Companion;
         * each field is copied across one to one.
         */
        @JvmStatic
        fun fromContact(contact: Contact):EmergencyContact{
            return EmergencyContact(contact.firstName,contact.lastName,contact.phoneNumber,
                    contact.relation,contact.position)
        }
    }
}
