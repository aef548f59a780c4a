/*
 * Posts device command messages to the server log endpoint under the signed-in user's UUID. log
 * passes a message on only when DeviceCommand.from parses it and its shouldLogToServer is true.
 * The response is not used. getActiveSwitchValue reads the digit that follows "activeSwitch:" in a
 * message.
 */
package com.ea.easmart.managers

import android.app.Activity
import com.ea.easmart.api.Api
import com.ea.easmart.api.ApiClient
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.models.DeviceCommand
import com.ea.easmart.models.DeviceList
import com.ea.easmart.models.shouldLogToServer
import com.ea.easmart.objects.User

class LogManager {
    var api: Api = ApiClient.shared.client.create(Api::class.java)

    /**
     * Does nothing if no user is signed in or if the message is filtered out.
     */
    fun log(activity: Activity, device: DeviceList, message: String) {
        if (checkMessageText(message)) {
            User.shared.user?.userUuid?.let {
                api.logsAdd(it, device.deviceKey, message)
                    .enqueue(object : BaseCallback<BaseResponse>(activity) {
                        override fun onSuccess(responseBody: BaseResponse) {
                        }
                    })
            }
        }
    }
    private fun checkMessageText(message: String): Boolean {
        // Messages that do not parse as a DeviceCommand are never logged.
        val deviceCommand = DeviceCommand.from(message) ?: return false
        return deviceCommand.shouldLogToServer
    }

    /**
     * Takes only the first digit after the first "activeSwitch:": "activeSwitch:3" gives 3,
     * "activeSwitch:12" gives 1, and no match gives null.
     */
    fun getActiveSwitchValue(message: String): Int? {
        val regex = Regex("activeSwitch:(\\d)")
        val matchResult = regex.find(message)
        return matchResult?.groups?.get(1)?.value?.toInt()
    }
    companion object {
        val shared = LogManager()
    }
}
