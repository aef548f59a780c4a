/*
 * Sends a device key typed by the user through api.deviceAdd and reports the outcome in the alert.
 * An empty key is rejected on the device before any request. On success the alert shows a success
 * icon, and the screen finishes when the alert's close or icon view is tapped. On failure the
 * alert shows an error icon and the message Constants builds from the response code and param.
 */
package com.ea.easmart.ui.device.add

import android.os.Bundle
import android.view.View

import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.databinding.ActivityAddWithDeviceIdBinding
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.objects.User
import com.ea.easmart.ui.base.BaseActivity
import com.ea.easmart.ui.custom.alert.EAAlert

class AddWithDeviceIdActivity : BaseActivity() {
    private lateinit var binding: ActivityAddWithDeviceIdBinding
    lateinit var user: User

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddWithDeviceIdBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        setScreenTitle(R.string.add_with_device_id)

        if (User.shared.user != null) {
            user = User.shared.user!!
        }

        binding.addButton.setOnClickListener { v: View? ->
            val deviceKey = "${binding.deviceIdEditText.text}"
            addDevice(deviceKey)
        }
    }

    private fun addDevice(deviceKey: String) {
        // An empty key stops here with a validation alert and makes no network call.
        if (deviceKey.isEmpty()) {
            alert.setMessage(R.string.please_fill_all_fields)
            show(alert)
            return
        }

        showLoadingView()
        val call = api.deviceAdd(deviceKey)
        call.enqueue(object : BaseCallback<BaseResponse>(this@AddWithDeviceIdActivity) {
            override fun onSuccess(responseBody: BaseResponse) {
                hideLoadingView()
                val responseCode = responseBody.responseCode
                if (responseBody.success) {
                    alert.messageType = EAAlert.MessageType.Success
                    alert.setMessage(R.string.device_linked_with_your_account_successfully)
                    // Only the close and icon views trigger finish; tapping the buttons dismisses
                    // the alert but leaves the screen open.
                    alert.onAlertCloseTapped = {
                        finish()
                    }
                } else {
                    alert.messageType = EAAlert.MessageType.Error
                    alert.setMessage(Constants.shared.getErrorMessage(applicationContext, responseCode, responseBody.param))
                }
                show(alert)
            }
        })
    }
}
