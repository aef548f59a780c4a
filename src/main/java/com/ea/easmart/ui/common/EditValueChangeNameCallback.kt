/*
 * Handles the reply to a change of the user's name. The name and surname are held from when the
 * request was made and are written into the activity's user only once the server reports success.
 */
package com.ea.easmart.ui.common

import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.ui.custom.alert.EAAlert

class EditValueChangeNameCallback(private val editValueActivity: EditValueActivity, private val name: String, private val surname: String): BaseCallback<BaseResponse>(editValueActivity) {

    override fun onSuccess(responseBody: BaseResponse) {
        editValueActivity.hideLoadingView()
        val responseCode = responseBody.responseCode
        if (responseBody.success) {
            editValueActivity.alert.messageType = EAAlert.MessageType.Success
            editValueActivity.alert.setMessage(R.string.your_name_changed_successfully)
            editValueActivity.alert.onAlertCloseTapped = {
                editValueActivity.finish()
            }
            // The local user changes only after success, so a failed request leaves the stored
            // name as it was. Storing after both fields are set saves them together.
            editValueActivity.user.name = name
            editValueActivity.user.surname = surname
            editValueActivity.user.storeAsAuthenticatedUser(editValueActivity.applicationContext)
        } else {
            editValueActivity.alert.setMessage(Constants.shared.getErrorMessage(editValueActivity.applicationContext, responseCode))
        }
        editValueActivity.show(editValueActivity.alert)
    }
}
