/*
 * Gson model of a user's name, contact and sign-in identifiers, all nullable, plus an extension
 * that joins the present ones into one line.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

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

fun UserInfo.info(): String {
    var text = ""

    this.name?.let {
        text += it
    }

    this.surname?.let {
        text += " $it"
    }

    this.email?.let {
        text += " / $it"
    }

    this.phone?.let {
        text += " / +$it"
    }

    this.google?.let {
        text += " / $it"
    }

    this.apple?.let {
        text += " / $it"
    }

    /**
     * Trim removes the leading space left when name is null, so only surname Doe gives "Doe", but
     * only email a@b gives "/ a@b" with its separator kept.
     */
    return text.trim()
}
