package com.ea.easmart.ui.common

import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.ui.custom.alert.EAAlert

/**
 * Handles a successful HTTP reply for a configuration change; the body's success flag still
 * decides between the saved message and an error message.
 */
class SetDeviceConfigurationsStateCallback(private val activity: EditValueActivity) : BaseCallback<BaseResponse>(activity) {

    override fun onSuccess(responseBody: BaseResponse) {
        this.activity.hideLoadingView()

        val responseCode = responseBody.responseCode
        // The MQTT step needs a device, so a successful reply with no device shows the error
        // branch instead of the saved message.
        if (responseBody.success && this.activity.device != null) {
            // Tell the device over MQTT to reload its configuration, then disconnect
            this.activity.client.connect {
                this@SetDeviceConfigurationsStateCallback.activity.client.publishMessage(this.activity.device!!, Mqtt.ResetConfigurations.value) {
                    this@SetDeviceConfigurationsStateCallback.activity.client.disconnect()
                }
            }
            // The alert is shown before the MQTT publish finishes; closing it finishes the
            // activity while the connect callback may still run.
            this.activity.alert.messageType = EAAlert.MessageType.Success
            this.activity.alert.setMessage(R.string.changes_saved_successfully)
            this.activity.alert.setOnAlertCloseTapped { this.activity.finish() }
        } else {
            this.activity.alert.setMessage(Constants.shared.getErrorMessage(this.activity.applicationContext, responseCode))
        }
        this.activity.show(this.activity.alert)
    }
}
