/*
 * Gson envelope pairing the base response with the version-check payload.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class CheckVersionResponse(
    @SerializedName("BaseResponse") val baseResponse: BaseResponse,
    @SerializedName("CheckVersion") val checkVersion: CheckVersion
)
