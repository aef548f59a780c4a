/*
 * Handles the server's reply to changing the time from EditValueActivity, in the same way as the
 * configuration-save reply. On success with a device selected, the device is told over MQTT to
 * reload its configuration, and a time-changed alert is prepared that finishes the activity when
 * closed. On failure the alert shows an error for the response code, and it is shown either way.
 */
package com.ea.easmart.ui.common

import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.ui.custom.alert.EAAlert

class SetTimeCallback(private val editValueActivity: EditValueActivity) : BaseCallback<BaseResponse>(editValueActivity) {

    override fun onSuccess(responseBody: BaseResponse) {
        this.editValueActivity.hideLoadingView()

        val responseCode = responseBody.responseCode
        // Both conditions are needed, because the MQTT step dereferences device with !!; success
        // without a device is reported as an error.
        if (responseBody.success && this.editValueActivity.device != null) {
            // Tell the device over MQTT to reload its configuration, then disconnect
            this.editValueActivity.client.connect {
                this@SetTimeCallback.editValueActivity.client.publishMessage(this.editValueActivity.device!!, Mqtt.ResetConfigurations.value) {
                    this@SetTimeCallback.editValueActivity.client.disconnect()
                }
            }
            // Setting the alert up does not wait for connect or publish; those run in their own
            // callbacks.
            this.editValueActivity.alert.messageType = EAAlert.MessageType.Success
            this.editValueActivity.alert.setMessage(R.string.time_changed_successfully)
            this.editValueActivity.alert.onAlertCloseTapped = { this.editValueActivity.finish() }
        } else {
            // Only the message changes here, so the alert's previous type and close handler are
            // left as they were.
            this.editValueActivity.alert.setMessage(Constants.shared.getErrorMessage(this.editValueActivity.applicationContext, responseCode))
        }
        this.editValueActivity.show(this.editValueActivity.alert)
    }
}
