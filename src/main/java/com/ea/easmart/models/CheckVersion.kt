/*
 * Version-check payload for Gson, holding display text and flags for an optional or forced update.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class CheckVersion(
    @SerializedName("Title") val title: String,
    @SerializedName("Message") val message: String,
    @SerializedName("OptionalUpdate") val optionalUpdate: Boolean,
    @SerializedName("ForceUpdate") val forceUpdate: Boolean
)
