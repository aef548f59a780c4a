/*
 * Reply listing devices: the BaseResponse status plus DeviceList entries, the same type Room
 * stores.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class DeviceGetAllResponse(
    @SerializedName("BaseResponse")
    val baseResponse: BaseResponse,
    @SerializedName("DeviceList")
    val deviceList: List<DeviceList>
)
