/*
 * On start it asks the server for the device's version status and fills the labels, showing the
 * update button only when an update is reported. Tapping that button asks for confirmation,
 * connects the MqttClient, publishes the CHECK_FOR_UPDATES command and disconnects. It then shows
 * a success alert whose close ends the screen. One alert object serves the error, confirmation and
 * success messages, so each use sets its buttons, type and message first.
 */
package com.ea.easmart.ui.device.checkforupdates

import android.os.Bundle
import android.view.View
import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.databinding.ActivityCheckForUpdatesBinding
import com.ea.easmart.helpers.Constants
import com.ea.easmart.managers.MqttClient
import com.ea.easmart.models.CheckForUpdatesResponse
import com.ea.easmart.models.DeviceCommand
import com.ea.easmart.models.DeviceList
import com.ea.easmart.ui.base.BaseActivity
import com.ea.easmart.ui.custom.alert.EAAlert

/**
 * Shows the device's firmware version and, when the server reports a newer one, lets the user tell
 * the device over MQTT to update itself.
 */
class CheckForUpdatesActivity : BaseActivity() {

    private lateinit var binding: ActivityCheckForUpdatesBinding
    lateinit var device: DeviceList

    /**
     * Lazy, so the client is created on first use in onCreate, where its device is set before any
     * connect.
     */
    private val client: MqttClient by lazy { MqttClient(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckForUpdatesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setScreenTitle(R.string.check_for_updates)

        device = intent.getSerializableExtra("device") as DeviceList
        client.device = device

        binding.updateButton.setOnClickListener { showUpdateDeviceAlert() }

        // Runs on every creation, so a recreated screen queries the server again.
        checkForUpdates()
    }

    private fun checkForUpdates() {
        showLoadingView()
        api.deviceCheckForUpdates(device.deviceKey).enqueue(object : BaseCallback<CheckForUpdatesResponse>(this@CheckForUpdatesActivity) {
            override fun onSuccess(responseBody: CheckForUpdatesResponse) {
                // Hidden before the success check, so the loading view goes away for both
                // outcomes.
                hideLoadingView()
                val baseResponse = responseBody.baseResponse

                if (baseResponse.success) {
                    val deviceDetail = responseBody.deviceDetail

                    binding.versionTextView.text = getString(R.string.device_versionQQ, deviceDetail.version)
                    binding.newVersionTextView.text = if (deviceDetail.update) {
                        getString(R.string.new_versionQQ, deviceDetail.newVersion)
                    } else {
                        getString(R.string.no_update)
                    }
                    binding.detailTextView.text = getString(R.string.last_updateQQ, deviceDetail.updatedAt)
                    // GONE rather than INVISIBLE, so the button takes no space when there is no
                    // update.
                    binding.updateButton.visibility = if (deviceDetail.update) View.VISIBLE else View.GONE
                } else {
                    alert.isPositiveButtonHidden = true
                    alert.isNegativeButtonHidden = true
                    alert.messageType = EAAlert.MessageType.Error
                    // Constants turns the server's responseCode into a message; both buttons are
                    // hidden, so the alert offers only its close.
                    alert.setMessage(Constants.shared.getErrorMessage(this@CheckForUpdatesActivity, baseResponse.responseCode))
                    show(alert)
                }
            }
        })
    }

    private fun showUpdateDeviceAlert() {
        alert.setMessage(R.string.do_you_want_to_update_device)
        alert.isPositiveButtonHidden = false
        alert.isNegativeButtonHidden = false
        alert.messageType = EAAlert.MessageType.None
        // Assigning this replaces any earlier handler on the shared alert.
        alert.onPositiveButtonTapped = {
            // The device is told to fetch its new firmware, as the restart command is sent from
            // the settings screen.
            client.connect { success ->
                if (success) {
                    // Reached only when connect succeeds; a failed connect shows no message.
                    client.publishMessage(device, DeviceCommand.CHECK_FOR_UPDATES.value) {
                        // Disconnects once the publish callback runs, before the success alert, so
                        // the client is not left connected after the screen finishes.
                        client.disconnect()
                        alert.isPositiveButtonHidden = true
                        alert.isNegativeButtonHidden = true
                        alert.messageType = EAAlert.MessageType.Success
                        alert.setMessage(R.string.your_device_will_be_updated)
                        // Closing this alert ends the activity.
                        alert.onAlertCloseTapped = {
                            finish()
                        }
                        show(alert)
                    }
                }
            }
        }
        show(alert)
    }
}
