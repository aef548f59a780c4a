/*
 * Gson model wrapping a BaseResponse and a Subscription, read from capitalized JSON keys.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class SubscriptionResponse(
    @SerializedName("BaseResponse")
    val baseResponse: BaseResponse,
    @SerializedName("Subscription")
    val subscription: Subscription
)
