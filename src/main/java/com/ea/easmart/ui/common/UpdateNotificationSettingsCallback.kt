/*
 * Handles the server's reply to saving notification settings. It only reports the result to the
 * user: there is no device check and no MQTT message. A success alert finishes EditValueActivity
 * when it is closed, and a failure shows the error text for the response code.
 */
package com.ea.easmart.ui.common

import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.ui.custom.alert.EAAlert

class UpdateNotificationSettingsCallback(private val editValueActivity: EditValueActivity) : BaseCallback<BaseResponse>(
    editValueActivity
) {

    override fun onSuccess(responseBody: BaseResponse) {
        this.editValueActivity.hideLoadingView()

        val responseCode = responseBody.responseCode
        // Only the success flag is checked; the response code is used only to choose the error
        // text.
        if (responseBody.success) {
            this.editValueActivity.alert.messageType = EAAlert.MessageType.Success
            this.editValueActivity.alert.setMessage(R.string.changes_saved_successfully)
            this.editValueActivity.alert.onAlertCloseTapped = { this.editValueActivity.finish() }
        } else {
            this.editValueActivity.alert.setMessage(
                Constants.shared.getErrorMessage(
                    this.editValueActivity.applicationContext, responseCode
                )
            )
        }
        this.editValueActivity.show(this.editValueActivity.alert)
    }
}
