/*
 * Gson reads the active flag and ExpiryDate, kept as an unparsed string.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class Subscription(
    @SerializedName("IsActive")
    val isActive: Boolean,
    @SerializedName("ExpiryDate")
    val expiryDate: String
)
