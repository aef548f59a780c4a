/*
 * Handles the reply to a forgot-password request by clearing the loading view and showing the
 * activity's shared alert. On success it says a reset link was sent; otherwise it shows an error
 * looked up by response code.
 */
package com.ea.easmart.ui.common

import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.ui.custom.alert.EAAlert

class EditValueForgotPasswordCallback(private val editValueActivity: EditValueActivity): BaseCallback<BaseResponse>(editValueActivity) {

    override fun onSuccess(responseBody: BaseResponse) {
        editValueActivity.hideLoadingView()
        val responseCode = responseBody.responseCode
        if (responseBody.success) {
            editValueActivity.alert.messageType = EAAlert.MessageType.Success
            editValueActivity.alert.setMessage(R.string.reset_password_link_sent_to_your_email_address)
            // Finishing is tied to the success alert only; the error branch sets no close action.
            editValueActivity.alert.onAlertCloseTapped = {
                editValueActivity.finish()
            }
        } else {
            editValueActivity.alert.setMessage(Constants.shared.getErrorMessage(editValueActivity.applicationContext, responseCode))
        }
        editValueActivity.show(editValueActivity.alert)
    }
}
