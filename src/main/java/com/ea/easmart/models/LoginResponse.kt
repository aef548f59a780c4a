/*
 * Gson maps the login reply's BaseResponse, UserInfo and Jwt JSON keys onto these three
 * properties.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("BaseResponse")
    val baseResponse: BaseResponse,
    @SerializedName("UserInfo")
    val userInfo: UserInfo,
    @SerializedName("Jwt")
    val jwt: String
)
