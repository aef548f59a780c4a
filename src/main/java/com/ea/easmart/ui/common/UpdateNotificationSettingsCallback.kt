package com.ea.easmart.ui.common

import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.ui.custom.alert.EAAlert

/**
 * Handles the notification settings reply; unlike the other callbacks it needs no device and sends
 * no MQTT command.
 */
class UpdateNotificationSettingsCallback(private val activity: EditValueActivity) : BaseCallback<BaseResponse>(
    activity
) {

    override fun onSuccess(responseBody: BaseResponse) {
        this.activity.hideLoadingView()

        val responseCode = responseBody.responseCode
        // On failure the activity stays open so the user can retry; on success closing the alert
        // finishes it.
        if (responseBody.success) {
            this.activity.alert.messageType = EAAlert.MessageType.Success
            this.activity.alert.setMessage(R.string.changes_saved_successfully)
            this.activity.alert.setOnAlertCloseTapped { this.activity.finish() }
        } else {
            this.activity.alert.setMessage(
                Constants.shared.getErrorMessage(
                    this.activity.applicationContext, responseCode
                )
            )
        }
        this.activity.show(this.activity.alert)
    }
}
