/*
 * Handles an account deletion reply: after hiding the loading view, it shows the activity's shared
 * alert with a success or code-based error message.
 */
package com.ea.easmart.ui.common

import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.ui.custom.alert.EAAlert

class EditValuePhoneDeleteCallback(private val editValueActivity: EditValueActivity): BaseCallback<BaseResponse>(editValueActivity) {

    override fun onSuccess(responseBody: BaseResponse) {
        editValueActivity.hideLoadingView()
        val responseCode = responseBody.responseCode
        if (responseBody.success) {
            editValueActivity.alert.messageType = EAAlert.MessageType.Success
            editValueActivity.alert.setMessage(R.string.your_account_deleted_successfully)
            // Closing the success alert logs the user out rather than finishing the activity.
            editValueActivity.alert.onAlertCloseTapped = {
                editValueActivity.logout()
            }
        } else {
            // The error branch sets no close action and keeps the alert's prior message type.
            editValueActivity.alert.setMessage(Constants.shared.getErrorMessage(editValueActivity.applicationContext, responseCode))
        }
        editValueActivity.show(editValueActivity.alert)
    }
}
