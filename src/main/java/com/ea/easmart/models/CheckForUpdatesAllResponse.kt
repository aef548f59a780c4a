/*
 * Gson model of a multi-device update check: the shared status envelope plus a list of device
 * details.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class CheckForUpdatesAllResponse (
    @SerializedName("BaseResponse") val baseResponse: BaseResponse,
    @SerializedName("DeviceDetails") val deviceDetails: List<DeviceDetail>
)
