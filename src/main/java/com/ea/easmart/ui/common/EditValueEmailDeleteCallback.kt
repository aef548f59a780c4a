/*
 * Handles the reply to deleting an account: the loading view is cleared, and the activity's shared
 * alert gets a success or code-based error message and is shown. Closing a success alert logs the
 * user out instead of just finishing the activity.
 */
package com.ea.easmart.ui.common

import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.ui.custom.alert.EAAlert

class EditValueEmailDeleteCallback(private val editValueActivity: EditValueActivity): BaseCallback<BaseResponse>(editValueActivity) {

    override fun onSuccess(responseBody: BaseResponse) {
        editValueActivity.hideLoadingView()
        val responseCode = responseBody.responseCode
        if (responseBody.success) {
            editValueActivity.alert.messageType = EAAlert.MessageType.Success
            editValueActivity.alert.setMessage(R.string.your_account_deleted_successfully)
            editValueActivity.alert.onAlertCloseTapped = {
                editValueActivity.logout()
            }
        } else {
            // On failure no logout is set up, and the message type is left as it was.
            editValueActivity.alert.setMessage(Constants.shared.getErrorMessage(editValueActivity.applicationContext, responseCode))
        }
        editValueActivity.show(editValueActivity.alert)
    }
}
