/*
 * Gson model of the status fields that responses share; @JsonAdapter sends its parsing through
 * BaseResponseDeserializer, which fills defaults for missing fields.
 */
package com.ea.easmart.models

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

@JsonAdapter(BaseResponseDeserializer::class)
data class BaseResponse(
    @SerializedName("Success") val success: Boolean,
    @SerializedName("ResponseCode") val responseCode: Int,
    @SerializedName("ResponseMessage") val responseMessage: String,
    @SerializedName("Param") val param: String?
)
