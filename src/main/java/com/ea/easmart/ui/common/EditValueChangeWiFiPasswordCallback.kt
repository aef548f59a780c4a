/*
 * Handles the reply to a device Wi-Fi password change. On success with a device present, it
 * connects the activity's MQTT client, publishes a restart command, and disconnects once
 * publishing finishes. Otherwise it shows an error alert.
 */
package com.ea.easmart.ui.common

import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.ui.custom.alert.EAAlert

class EditValueChangeWiFiPasswordCallback(private val editValueActivity: EditValueActivity): BaseCallback<BaseResponse>(editValueActivity) {

    override fun onSuccess(responseBody: BaseResponse) {
        editValueActivity.hideLoadingView()
        val responseCode = responseBody.responseCode
        // A null device also leads to the error branch, even when the server reported success.
        if (responseBody.success && editValueActivity.device != null) {
            // Send a restart command to the device over MQTT, then disconnect
            editValueActivity.client.connect {
                val device = editValueActivity.device!!
                // The calls are nested so that publishing waits for the connection and
                // disconnecting waits for the publish.
                editValueActivity.client.publishMessage(device, Mqtt.RestartDevice.value) {
                    editValueActivity.client.disconnect()
                }
            }
            // The alert is set up without waiting for the MQTT callbacks, so it may appear before
            // the restart command is sent.
            editValueActivity.alert.messageType = EAAlert.MessageType.Success
            editValueActivity.alert.setMessage(R.string.device_wifi_password_changed_successfully)
            editValueActivity.alert.onAlertCloseTapped = {
                editValueActivity.finish()
            }
        } else {
            editValueActivity.alert.setMessage(Constants.shared.getErrorMessage(editValueActivity.applicationContext, responseCode))
        }
        editValueActivity.show(editValueActivity.alert)
    }
}
