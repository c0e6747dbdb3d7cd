/*
 * A serializable, mutable record of one illness and its medicines, with dates kept as plain
 * strings.
 */
package com.dravabex.sylvain.ice_android.models

import java.io.Serializable

data class Pathology(var name:String,var startDate: String, var endDate:String,var isCurrent:Boolean,
                     var medicines:String): Serializable
