/*
 * Pairs BaseResponse with a nullable ScheduleList of Schedule entries decoded by Gson.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class ScheduleResponse(
    @SerializedName("BaseResponse")
    val baseResponse: BaseResponse,
    @SerializedName("ScheduleList")
    val scheduleList: List<Schedule>?
)
