/*
 * Fills EditValueActivity's controls from a device configuration reply. On success the Wi-Fi
 * password line is written first, using a fixed fallback when the reply has none, and the method
 * stops there if that text view is visible. Otherwise the switch reflects state, and the edit text
 * gets time1 or time2, chosen by whichTime and converted by millisecondToSecond.
 */
package com.ea.easmart.ui.common

import androidx.core.view.isVisible
import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.enums.WhichTime
import com.ea.easmart.extensions.millisecondToSecond
import com.ea.easmart.models.DeviceConfigurationsGetConfigurationsResponse

class EditValueGetConfigurationsCallback(private val editValueActivity: EditValueActivity, private val whichTime: WhichTime): BaseCallback<DeviceConfigurationsGetConfigurationsResponse>(editValueActivity) {

    override fun onSuccess(responseBody: DeviceConfigurationsGetConfigurationsResponse) {
        editValueActivity.hideLoadingView()
        val baseResponse = responseBody.baseResponse
        val configurations = responseBody.configurations
        val state = configurations.state
        val time1 = configurations.time1
        val time2 = configurations.time2

        // Nothing is shown on failure: no alert is raised, and only the loading view is hidden.
        if (baseResponse.success) {
            editValueActivity.binding.firstTextView.text = editValueActivity.getString(R.string.device_wifi_passwordQQ, configurations.wifiPassword ?: "12345678")
            if (editValueActivity.binding.firstTextView.isVisible) return
            // A missing state counts as on
            editValueActivity.binding.firstSwitchCompat.isChecked = state != 0
            when (whichTime) {
                // A null time leaves the edit text unchanged rather than clearing it.
                WhichTime.Time1 -> time1?.let { editValueActivity.binding.firstEditText.setText("$it".millisecondToSecond()) }
                WhichTime.Time2 -> {
                    time2?.let { editValueActivity.binding.firstEditText.setText("$it".millisecondToSecond()) }
                }
            }
        }
    }
}
