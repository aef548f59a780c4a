/*
 * Handles the reply to a device rename request by hiding the loading view, putting a success or
 * code-based error message on the activity's shared alert, and showing it. Closing a success alert
 * finishes the activity.
 */
package com.ea.easmart.ui.common

import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.ui.custom.alert.EAAlert

class EditValueChangeDeviceNameCallback(private val editValueActivity: EditValueActivity): BaseCallback<BaseResponse>(editValueActivity) {

    override fun onSuccess(responseBody: BaseResponse) {
        editValueActivity.hideLoadingView()
        val responseCode = responseBody.responseCode
        if (responseBody.success) {
            editValueActivity.alert.messageType = EAAlert.MessageType.Success
            editValueActivity.alert.setMessage(R.string.device_name_changed_successfully)
            editValueActivity.alert.onAlertCloseTapped = {
                editValueActivity.finish()
            }
        } else {
            // No message type is set on failure, so the alert shows with its previous type.
            editValueActivity.alert.setMessage(Constants.shared.getErrorMessage(editValueActivity.applicationContext, responseCode))
        }
        editValueActivity.show(editValueActivity.alert)
    }
}
