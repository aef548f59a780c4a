/*
 * Reply to a token request: the BaseResponse status and the JWT as an unparsed string.
 */
package com.ea.easmart.models

import com.google.gson.annotations.SerializedName

data class GetTokenResponse(
    @SerializedName("BaseResponse")
    val baseResponse: BaseResponse,
    @SerializedName("Jwt")
    val jwt: String
)
