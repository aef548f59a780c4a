/*
 * Reply listing a device's users: the BaseResponse status plus UserInfo entries.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class DeviceGetUsersResponse(
    @SerializedName("BaseResponse")
    val baseResponse: BaseResponse,
    @SerializedName("UserList")
    val userList: List<UserInfo>
)
