/*
 * Gson maps the BaseResponse and NotificationTypeList keys; notification types arrive as plain
 * integer codes.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class NotificationSettingsResponse(
    @SerializedName("BaseResponse")
    val baseResponse: BaseResponse,
    @SerializedName("NotificationTypeList")
    val notificationTypes: List<Int>
)
