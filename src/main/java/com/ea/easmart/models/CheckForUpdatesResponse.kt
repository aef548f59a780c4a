/*
 * Gson model of a single-device update check: the shared status envelope plus one device's
 * details.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class CheckForUpdatesResponse (
    @SerializedName("BaseResponse") val baseResponse: BaseResponse,
    @SerializedName("DeviceDetail") val deviceDetail: DeviceDetail
)
