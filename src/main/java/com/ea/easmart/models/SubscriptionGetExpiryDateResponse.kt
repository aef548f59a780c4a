/*
 * Gson model pairing a BaseResponse with an ExpiryDate string, read from capitalized JSON keys.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class SubscriptionGetExpiryDateResponse(
    @SerializedName("BaseResponse")
    val baseResponse: BaseResponse,
    @SerializedName("ExpiryDate")
    val expiryDate: String
)
