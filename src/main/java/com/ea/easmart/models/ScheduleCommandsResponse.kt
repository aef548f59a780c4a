/*
 * Wraps the BaseResponse and a nullable CommandList, which callers must check for null.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class ScheduleCommandsResponse(
    @SerializedName("BaseResponse")
    val baseResponse: BaseResponse,
    @SerializedName("CommandList")
    val commandList: List<ScheduleCommand>?
)
