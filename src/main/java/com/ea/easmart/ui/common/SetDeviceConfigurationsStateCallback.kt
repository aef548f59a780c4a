/*
 * Handles the server's reply to saving a device's configuration from EditValueActivity. On
 * success, and only if a device is selected, it connects the activity's MQTT client and publishes
 * the reset-configurations message, disconnecting once the publish completes; it also prepares a
 * success alert. Otherwise the shared alert gets an error text for the response code. The alert is
 * shown in both branches, and showing it does not wait for the MQTT callbacks.
 */
package com.ea.easmart.ui.common

import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.ui.custom.alert.EAAlert

class SetDeviceConfigurationsStateCallback(private val editValueActivity: EditValueActivity) : BaseCallback<BaseResponse>(editValueActivity) {

    override fun onSuccess(responseBody: BaseResponse) {
        this.editValueActivity.hideLoadingView()

        val responseCode = responseBody.responseCode
        // A successful response with a null device takes the error branch, which shows the text
        // for that response code.
        if (responseBody.success && this.editValueActivity.device != null) {
            // Tell the device over MQTT to reload its configuration, then disconnect
            this.editValueActivity.client.connect {
                this@SetDeviceConfigurationsStateCallback.editValueActivity.client.publishMessage(this.editValueActivity.device!!, Mqtt.ResetConfigurations.value) {
                    this@SetDeviceConfigurationsStateCallback.editValueActivity.client.disconnect()
                }
            }
            // Closing the success alert finishes the activity and leaves the edit screen.
            this.editValueActivity.alert.messageType = EAAlert.MessageType.Success
            this.editValueActivity.alert.setMessage(R.string.changes_saved_successfully)
            this.editValueActivity.alert.onAlertCloseTapped = { this.editValueActivity.finish() }
        } else {
            // messageType is not set here, so the shared alert keeps whatever type it already has.
            this.editValueActivity.alert.setMessage(Constants.shared.getErrorMessage(this.editValueActivity.applicationContext, responseCode))
        }
        this.editValueActivity.show(this.editValueActivity.alert)
    }
}
