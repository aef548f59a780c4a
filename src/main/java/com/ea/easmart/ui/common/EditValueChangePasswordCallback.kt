/*
 * Handles the reply to a password change. The new password passed in at request time is saved into
 * the activity's user only when the server reports success.
 */
package com.ea.easmart.ui.common

import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.ui.custom.alert.EAAlert

class EditValueChangePasswordCallback(private val editValueActivity: EditValueActivity, private val password: String) : BaseCallback<BaseResponse>(editValueActivity) {

    override fun onSuccess(responseBody: BaseResponse) {
        // The loading view is hidden before either branch, so it closes whether or not the change
        // succeeded.
        editValueActivity.hideLoadingView()
        val responseCode = responseBody.responseCode
        if (responseBody.success) {
            editValueActivity.alert.messageType = EAAlert.MessageType.Success
            editValueActivity.alert.setMessage(R.string.your_password_changed_successfully)
            editValueActivity.alert.onAlertCloseTapped = {
                editValueActivity.finish()
            }
            // Set before storeAsAuthenticatedUser so that the stored authenticated user holds the
            // new password. On failure the old one stays.
            editValueActivity.user.password = password
            editValueActivity.user.storeAsAuthenticatedUser(editValueActivity.applicationContext)
        } else {
            editValueActivity.alert.setMessage(Constants.shared.getErrorMessage(editValueActivity.applicationContext, responseCode))
        }
        editValueActivity.show(editValueActivity.alert)
    }
}
