/*
 * Turns a notification settings reply into the single switch on EditValueActivity after hiding the
 * loading view.
 */
package com.ea.easmart.ui.common

import com.ea.easmart.api.BaseCallback
import com.ea.easmart.models.NotificationSettingsResponse

class EditValueGetNotificationSettingsCallback(private val editValueActivity: EditValueActivity): BaseCallback<NotificationSettingsResponse>(editValueActivity) {

    override fun onSuccess(responseBody: NotificationSettingsResponse) {
        editValueActivity.hideLoadingView()
        val baseResponse = responseBody.baseResponse
        val notificationSettings = responseBody.notificationTypes

        if (baseResponse.success) {
            // The switch is on if any notification type equals 1, so an empty list turns it off.
            editValueActivity.binding.firstSwitchCompat.isChecked = notificationSettings.any { it == 1 }
        }
    }
}
