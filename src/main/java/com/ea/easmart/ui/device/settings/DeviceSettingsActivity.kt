/*
 * Builds the settings menu for one device passed in through the intent, and routes each tap either
 * to another screen or to an action run here. onCreate reads the device and picks one of two
 * menus: a single-entry local menu when the phone is on the device's own hotspot, or a longer
 * remote menu otherwise. It then wires the adapter's click handler. Entries with an intent start
 * that screen; entries with only a MenuItemAction open a confirmation alert, whose positive button
 * calls the backend API, the MQTT client or the hotspot manager. The alert inherited from the base
 * class is shared, so each path sets its own message, buttons and type before showing it.
 */
package com.ea.easmart.ui.device.settings

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ea.easmart.R
import com.ea.easmart.adapters.ListAdapter
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.databinding.ActivityDeviceSettingsBinding
import com.ea.easmart.enums.DeviceType
import com.ea.easmart.enums.EditValueScreenType
import com.ea.easmart.enums.MenuItemAction
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.extensions.checkIsTheSameEASmartDevice
import com.ea.easmart.extensions.wiFiName
import com.ea.easmart.helpers.Constants
import com.ea.easmart.managers.HotspotManager
import com.ea.easmart.managers.MqttClient
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.models.DeviceConfigurationsGetConfigurationsResponse
import com.ea.easmart.models.DeviceList
import com.ea.easmart.objects.ListItem
import com.ea.easmart.objects.User
import com.ea.easmart.ui.base.BaseActivity
import com.ea.easmart.ui.common.EditValueActivity
import com.ea.easmart.ui.common.WebViewActivity
import com.ea.easmart.ui.custom.alert.EAAlert
import com.ea.easmart.ui.device.authorization.DeviceAuthorizationActivity
import com.ea.easmart.ui.device.buttons.DeviceButtonListActivity
import com.ea.easmart.ui.device.checkforupdates.CheckForUpdatesActivity
import com.ea.easmart.ui.device.logs.LogsActivity
import com.ea.easmart.ui.device.schedule.ScheduleActivity

class DeviceSettingsActivity : BaseActivity() {

    private lateinit var binding: ActivityDeviceSettingsBinding

    /**
     * Set from the "device" extra in onCreate and then read by every menu intent, alert and
     * request below; the remote menu, restart and removal paths dereference it with !!.
     */
    var device: DeviceList? = null

    /**
     * Kept as a field so the click handler can recognise the button-names entry and close this
     * screen after starting it. It is assigned whenever the remote menu is built, whether or not
     * that entry is added, and stays null in the local menu.
     */
    private var deviceButtonListIntent: Intent? = null

    /**
     * Assigned by whichever setup method runs in onCreate, so both setup methods must finish
     * before the RecyclerView is bound to it.
     */
    private lateinit var listAdapter: ListAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager

    /**
     * Created on first access; onCreate touches it as soon as a device is present, to hand that
     * device to the client.
     */
    private val client: MqttClient by lazy {
        MqttClient(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeviceSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setScreenTitle(R.string.device_settings)

        // The device arrives as a Serializable extra under the "device" key, the same key every
        // outgoing intent below uses to pass it on.
        device = intent.getSerializableExtra("device") as DeviceList
        if (device != null) {
            client.device = device!!
        }

        viewManager = LinearLayoutManager(applicationContext)

        // Connected to the device's own hotspot: only the local configuration portal is available.
        if (device?.deviceKey?.checkIsTheSameEASmartDevice(applicationContext) == true) {
            setupLocalSettingsMenu()
        } else {
            setupRemoteSettingsMenu()
        }

        // The item list is built once in a setup method and not changed afterwards, which fits
        // setHasFixedSize.
        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = listAdapter
        }

        // The second lambda parameter is ignored. An entry's intent takes priority; menuItemAction
        // is consulted only when the entry has no intent.
        listAdapter.onItemClick = { listItem, _ ->
            val itemIntent = listItem.intent
            if (itemIntent != null) {
                startActivity(itemIntent)

                // Intent does not override equals, so this matches only the exact object stored in
                // deviceButtonListIntent. Opening the button-names screen therefore also closes
                // the settings screen.
                if (deviceButtonListIntent != null && itemIntent == deviceButtonListIntent) {
                    finish()
                }
            } else {
                // Actions not listed here fall into the empty else branch, so tapping them does
                // nothing.
                when (listItem.menuItemAction) {
                    MenuItemAction.ConnectDeviceWiFi -> {
                        showConnectDeviceWiFiAlert()
                    }
                    MenuItemAction.RestartDevice -> {
                        showRestartDeviceAlert()
                    }
                    MenuItemAction.RemoveDevice -> {
                        showRemoveDeviceAlert()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Offers one entry, which opens the configuration portal URL in a WebView. In this mode no
     * device key label and no remove entry are shown.
     */
    private fun setupLocalSettingsMenu() {
        val deviceConfigurationSettings = Intent(applicationContext, WebViewActivity::class.java).apply {
            putExtra("title", getString(R.string.device_configuration_settings))
            putExtra("url", getString(R.string.config_portal_url))
        }

        val listItems = ArrayList<ListItem>().apply {
            add(ListItem(title = getString(R.string.device_configuration_settings), intent = deviceConfigurationSettings))
        }

        listAdapter = ListAdapter(listItems)
    }

    /**
     * Every intent is built up front and each carries the device, but only some are added,
     * depending on authorization and device type. Remove device is always appended last, so a
     * device whose authorization is not 1 shows only that entry.
     */
    private fun setupRemoteSettingsMenu() {
        val changeDeviceName = Intent(applicationContext, EditValueActivity::class.java).apply {
            putExtra("screenType", EditValueScreenType.ChangeDeviceName)
            putExtra("device", device)
        }

        deviceButtonListIntent = Intent(applicationContext, DeviceButtonListActivity::class.java).apply {
            putExtra("device", device)
        }

        val deviceAuthorization = Intent(applicationContext, DeviceAuthorizationActivity::class.java).apply {
            putExtra("device", device)
        }

        val changeWiFiPassword = Intent(applicationContext, EditValueActivity::class.java).apply {
            putExtra("screenType", EditValueScreenType.ChangeWiFiPassword)
            putExtra("device", device)
        }

        val powerOnTime = Intent(applicationContext, EditValueActivity::class.java).apply {
            putExtra("screenType", EditValueScreenType.ChangePowerOnTime)
            putExtra("device", device)
        }

        val relayPowerOnTime = Intent(applicationContext, EditValueActivity::class.java).apply {
            putExtra("screenType", EditValueScreenType.RelayPowerOnTime)
            putExtra("device", device)
        }

        val relayPowerOffTime = Intent(applicationContext, EditValueActivity::class.java).apply {
            putExtra("screenType", EditValueScreenType.RelayPowerOffTime)
            putExtra("device", device)
        }

        val deviceType = Intent(applicationContext, EditValueActivity::class.java).apply {
            putExtra("screenType", EditValueScreenType.DeviceType)
            putExtra("device", device)
        }

        val deviceNotificationSettings = Intent(applicationContext, EditValueActivity::class.java).apply {
            putExtra("screenType", EditValueScreenType.DeviceNotificationSettings)
            putExtra("device", device)
        }

        val deviceSchedules = Intent(applicationContext, ScheduleActivity::class.java).apply {
            putExtra("device", device)
        }

        val deviceLogs = Intent(applicationContext, LogsActivity::class.java).apply {
            putExtra("device", device)
        }

        val checkForUpdates = Intent(applicationContext, CheckForUpdatesActivity::class.java).apply {
            putExtra("device", device)
        }

        val listItems = ArrayList<ListItem>()

        device!!.let {
            // Only authorization == 1 unlocks the editing entries, the action entries and the
            // device key label.
            if (it.authorization == 1) {
                listItems.apply {
                    add(ListItem(title = getString(R.string.change_device_name), intent = changeDeviceName))
                    add(ListItem(title = getString(R.string.device_authorization), intent = deviceAuthorization))
                    add(ListItem(title = getString(R.string.change_device_wifi_password), intent = changeWiFiPassword))
                }

                // Device types that match none of these branches add no type-specific entries. The
                // door and shutter types share the plain power on time entry, and VendinQ gets
                // three relay and type entries.
                it.deviceType.let { type ->
                    if (type in listOf(
                            DeviceType.SmartBuildingDoor.deviceType,
                            DeviceType.SmartBuildingDoorMaster.deviceType,
                            DeviceType.SmartGardenDoor.deviceType,
                            DeviceType.SmartShutter.deviceType,
                            DeviceType.SmartShutterPro.deviceType
                        )
                    ) {
                        listItems.apply {
                            add(ListItem(title = getString(R.string.power_on_time), intent = powerOnTime))
                        }
                    } else if (type == DeviceType.VendinQ.deviceType) {
                        listItems.apply {
                            add(ListItem(title = getString(R.string.relay_power_on_time), intent = relayPowerOnTime))
                            add(ListItem(title = getString(R.string.relay_power_off_time), intent = relayPowerOffTime))
                            add(ListItem(title = getString(R.string.device_type), intent = deviceType))
                        }
                    } else if (type == DeviceType.SmartRemoteControl.deviceType ||
                        type == DeviceType.SmartRemoteControlMaster.deviceType
                    ) {
                        listItems.apply {
                            add(ListItem(title = getString(R.string.power_on_time), intent = powerOnTime))
                            // The list already holds name, authorization, Wi-Fi password and power
                            // on time. Inserting at index 1 gives name, button names,
                            // authorization, Wi-Fi password, power on time, so the button-names
                            // entry sits right after the name entry.
                            add(1, ListItem(title = getString(R.string.change_button_names), intent = deviceButtonListIntent))
                        }
                    }
                }

                listItems.apply {
                    add(ListItem(title = getString(R.string.device_notification_settings), intent = deviceNotificationSettings))
                    add(ListItem(title = getString(R.string.device_schedules), intent = deviceSchedules, newMenuItem = true))
                    add(ListItem(title = getString(R.string.device_logs), intent = deviceLogs))
                    add(ListItem(title = getString(R.string.check_for_updates), intent = checkForUpdates))
                    // This entry and the restart entry below carry no intent, so their taps reach
                    // the menuItemAction branch of onCreate's handler.
                    add(
                        ListItem(
                            title = getString(R.string.connect_to_device_wifi),
                            menuItemAction = MenuItemAction.ConnectDeviceWiFi
                        )
                    )
                    add(
                        ListItem(
                            title = getString(R.string.restart_device),
                            menuItemAction = MenuItemAction.RestartDevice
                        )
                    )
                }

                binding.deviceKeyTextView.visibility = View.VISIBLE
                // The device key is formatted into the device_keyQQ string resource; the label
                // stays in its layout default state unless this branch runs.
                binding.deviceKeyTextView.text = getString(R.string.device_keyQQ, it.deviceKey)
            }
        }

        listItems.apply {
            add(ListItem(title = getString(R.string.remove_device), menuItemAction = MenuItemAction.RemoveDevice))
        }

        listAdapter = ListAdapter(listItems)
    }

    /**
     * Both buttons are unhidden explicitly because an earlier error or success path may have
     * hidden them on the shared alert.
     */
    private fun showConnectDeviceWiFiAlert() {
        alert.apply {
            setMessage(R.string.connect_to_device_wifi_info)
            setPositiveButtonText(R.string.connect)
            setNegativeButtonText(R.string.cancel)
            isPositiveButtonHidden = false
            isNegativeButtonHidden = false
            onPositiveButtonTapped = {
                getConfigurations()
            }
            show(alert)
        }
    }

    /**
     * Fetches the device's stored configuration from the backend to obtain its Wi-Fi password,
     * then passes that password on to join the device's hotspot. Only the success body is handled
     * here; the loading view is hidden as soon as a body arrives.
     */
    private fun getConfigurations() {
        showLoadingView()
        device?.deviceKey?.let { deviceKey ->
            api.deviceConfigurationsGetConfigurations(deviceKey).enqueue(object : BaseCallback<DeviceConfigurationsGetConfigurationsResponse>(this@DeviceSettingsActivity) {
                override fun onSuccess(responseBody: DeviceConfigurationsGetConfigurationsResponse) {
                    hideLoadingView()
                    val baseResponse = responseBody.baseResponse
                    val configurations = responseBody.configurations
                    // A failed response shows its error. A missing wifiPassword falls back to the
                    // fixed default literal.
                    if (baseResponse.success) {
                        tryToConnectWiFi(configurations.wifiPassword ?: "12345678")
                    } else {
                        // The error form hides both buttons, and the message text comes from
                        // Constants mapping the response code.
                        alert.isPositiveButtonHidden = true
                        alert.isNegativeButtonHidden = true
                        alert.messageType = EAAlert.MessageType.Error
                        alert.setMessage(Constants.shared.getErrorMessage(this@DeviceSettingsActivity, baseResponse.responseCode))
                        show(alert)
                    }
                }
            })
        }
    }

    /**
     * The SSID comes from the wiFiName extension on the device; when it is null no connection is
     * attempted. HotspotManager reports the result through the callback, and a failed connection
     * leaves the screen open with nothing shown.
     */
    private fun tryToConnectWiFi(wifiPassword: String) {
        val ssid = device?.wiFiName
        ssid?.let { networkSSID ->
            HotspotManager.getInstance().connectToWifi(this@DeviceSettingsActivity, networkSSID, wifiPassword) { isConnected ->
                if (isConnected) {
                    // Close the settings once the phone is on this device's own hotspot.
                    device?.let {
                        // The hotspot check is repeated after the connection succeeds, so the
                        // screen closes only when the phone really is on this device's network.
                        if (it.deviceKey?.checkIsTheSameEASmartDevice(applicationContext) == true) {
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks before restarting; the restart itself is sent over MQTT rather than through the REST
     * api used elsewhere in this screen.
     */
    private fun showRestartDeviceAlert() {
        alert.setMessage(R.string.do_you_want_to_restart_device)
        alert.isPositiveButtonHidden = false
        alert.isNegativeButtonHidden = false
        alert.onPositiveButtonTapped = {
            // Without a connection an error is shown. Otherwise the restart payload is published,
            // then the client disconnects before the confirmation is shown. Closing that
            // confirmation also closes this screen.
            client.connect { success ->
                if (!success) {
                    alert.isPositiveButtonHidden = true
                    alert.isNegativeButtonHidden = true
                    alert.messageType = EAAlert.MessageType.Error
                    alert.setMessage(R.string.please_check_your_internet_connection)
                    show(alert)
                    return@connect
                }
                // Sends the Mqtt.RestartDevice value to this device; the success alert is built
                // only inside the publish callback, so it follows the publish step.
                client.publishMessage(device!!, message = Mqtt.RestartDevice.value) {
                    client.disconnect()
                    alert.isPositiveButtonHidden = true
                    alert.isNegativeButtonHidden = true
                    alert.messageType = EAAlert.MessageType.Success
                    alert.setMessage(R.string.your_device_will_be_restarted)
                    alert.onAlertCloseTapped = {
                        finish()
                    }
                    show(alert)
                }
            }
        }
        show(alert)
    }

    /**
     * Confirmation for removing the device from the account; the positive button is the only route
     * to removeDevice.
     */
    private fun showRemoveDeviceAlert() {
        alert.setMessage(R.string.remove_device_from_account)
        alert.isPositiveButtonHidden = false
        alert.isNegativeButtonHidden = false
        alert.onPositiveButtonTapped = { removeDevice() }
        show(alert)
    }

    /**
     * Unlinks the signed-in user from this device through the API. Nothing is requested when there
     * is no user or no userUuid. A successful response closes the screen, and a failed one shows
     * the error mapped from its responseCode.
     */
    private fun removeDevice() {
        showLoadingView()
        User.shared.user?.userUuid?.let { userUuid ->
            api.deviceRemoveUser(deviceKey = device!!.deviceKey, userUuid = userUuid).enqueue(object : BaseCallback<BaseResponse>(this@DeviceSettingsActivity) {
                override fun onSuccess(responseBody: BaseResponse) {
                    hideLoadingView()
                    val responseCode = responseBody.responseCode
                    if (responseBody.success) {
                        finish()
                    } else {
                        alert.isPositiveButtonHidden = true
                        alert.isNegativeButtonHidden = true
                        alert.messageType = EAAlert.MessageType.Error
                        alert.setMessage(Constants.shared.getErrorMessage(this@DeviceSettingsActivity, responseCode))
                        show(alert)
                    }
                }
            })
        }
    }
}
