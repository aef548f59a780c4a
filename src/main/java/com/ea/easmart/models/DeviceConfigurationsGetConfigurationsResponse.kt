/*
 * Gson model for the reply carrying device configurations: the shared BaseResponse status plus one
 * Configurations object.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class DeviceConfigurationsGetConfigurationsResponse(
    @SerializedName("BaseResponse")
    val baseResponse: BaseResponse,
    @SerializedName("Configurations")
    val configurations: Configurations
)
