/*
 * Builds a BaseResponse from a JSON object while tolerating absent or null fields: success becomes
 * false, the code becomes 0, the message becomes empty, and Param becomes null.
 */
package com.ea.easmart.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class BaseResponseDeserializer : JsonDeserializer<BaseResponse> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): BaseResponse {
        // Throws if the element is not a JSON object.
        val jsonObject = json.asJsonObject

        // has is checked first because the indexer returns null for a missing key.
        val success = jsonObject.has("Success") && !jsonObject["Success"].isJsonNull && jsonObject["Success"].asBoolean
        val responseCode = if (jsonObject.has("ResponseCode") && !jsonObject["ResponseCode"].isJsonNull) {
            jsonObject["ResponseCode"].asInt
        } else {
            0
        }
        val responseMessage = if (jsonObject.has("ResponseMessage") && !jsonObject["ResponseMessage"].isJsonNull) {
            jsonObject["ResponseMessage"].asString
        } else {
            ""
        }

        val param = parseParam(jsonObject["Param"])

        return BaseResponse(success, responseCode, responseMessage, param)
    }

    /**
     * Any primitive Param becomes a string, so 42 gives "42" and true gives "true"; objects and
     * arrays give null.
     */
    private fun parseParam(element: JsonElement?): String? {
        if (element == null || element.isJsonNull) return null
        if (!element.isJsonPrimitive) return null
        val primitive = element.asJsonPrimitive
        return when {
            primitive.isString -> primitive.asString
            primitive.isNumber -> primitive.asNumber.toString()
            primitive.isBoolean -> primitive.asBoolean.toString()
            else -> null
        }
    }
}
