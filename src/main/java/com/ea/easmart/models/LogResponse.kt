/*
 * Log reply; the JSON key LogList is exposed in Kotlin as logs.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class LogResponse(
    @SerializedName("BaseResponse")
    val baseResponse: BaseResponse,
    @SerializedName("LogList")
    val logs: List<LogList>
)
