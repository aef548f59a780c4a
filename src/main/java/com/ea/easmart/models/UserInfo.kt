package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so Gson leaves any absent JSON key as null rather than failing.
 */
data class UserInfo(
    @SerializedName("UserUuid")
    val userUuid: String?,
    @SerializedName("Email")
    val email: String?,
    @SerializedName("Phone")
    val phone: String?,
    @SerializedName("Google")
    val google: String?,
    @SerializedName("Apple")
    val apple: String?,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("Surname")
    val surname: String?
)
