/*
 * Handles the reply to an add-user request: the loading view is cleared, the activity's shared
 * alert gets a success or error message, and the alert is shown. On success, closing it finishes
 * the activity.
 */
package com.ea.easmart.ui.common

import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.ui.custom.alert.EAAlert

class EditValueAddUserCallback(private val editValueActivity: EditValueActivity): BaseCallback<BaseResponse>(editValueActivity) {

    override fun onSuccess(responseBody: BaseResponse) {
        editValueActivity.hideLoadingView()
        val responseCode = responseBody.responseCode
        if (responseBody.success) {
            editValueActivity.alert.messageType = EAAlert.MessageType.Success
            editValueActivity.alert.setMessage(R.string.user_authorized_successfully)
            editValueActivity.alert.onAlertCloseTapped = {
                editValueActivity.finish()
            }
        } else {
            // Only the message is set here, so the alert keeps whatever message type it held
            // before and no close action is added.
            editValueActivity.alert.setMessage(Constants.shared.getErrorMessage(editValueActivity.applicationContext, responseCode))
        }
        editValueActivity.show(editValueActivity.alert)
    }
}
