/*
 * One log entry: who acted, the message and the creation time, all kept as plain strings from the
 * JSON.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class LogList(
    @SerializedName("UserNameSurname")
    val userNameSurname: String,
    @SerializedName("Message")
    val message: String,
    @SerializedName("CreatedAt")
    val createdAt: String
)
