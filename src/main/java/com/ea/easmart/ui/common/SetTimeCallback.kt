package com.ea.easmart.ui.common

import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.ui.custom.alert.EAAlert

/**
 * Same flow as the configuration callback, with a time-changed message on success.
 */
class SetTimeCallback(private val activity: EditValueActivity) : BaseCallback<BaseResponse>(activity) {

    override fun onSuccess(responseBody: BaseResponse) {
        this.activity.hideLoadingView()

        val responseCode = responseBody.responseCode
        // Without a device, a successful reply falls through to the error message, since no reload
        // command can be sent.
        if (responseBody.success && this.activity.device != null) {
            // Tell the device over MQTT to reload its configuration, then disconnect
            this.activity.client.connect {
                this@SetTimeCallback.activity.client.publishMessage(this.activity.device!!, Mqtt.ResetConfigurations.value) {
                    this@SetTimeCallback.activity.client.disconnect()
                }
            }
            // Only the success branch sets a message type and close handler; on failure the alert
            // keeps whatever type it already had.
            this.activity.alert.messageType = EAAlert.MessageType.Success
            this.activity.alert.setMessage(R.string.time_changed_successfully)
            this.activity.alert.setOnAlertCloseTapped { this.activity.finish() }
        } else {
            this.activity.alert.setMessage(Constants.shared.getErrorMessage(this.activity.applicationContext, responseCode))
        }
        this.activity.show(this.activity.alert)
    }
}
