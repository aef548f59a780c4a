/*
 * Country entry mapped from snake_case JSON keys, and Serializable so it can be passed as a whole
 * object.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Country(
    @SerializedName("name") val name: String,
    @SerializedName("dial_code") val dialCode: String,
    @SerializedName("code") val code: String
) : Serializable
