/*
 * Shows the control screen for one smart device. It takes a DeviceList from the intent, lays out
 * up to four action buttons by device type, and sends each press either over MQTT through
 * MqttClient or, when the phone is on the device's own hotspot, through JavaScriptManager.
 * onResume calls connect and onPause calls disconnect, so the MQTT session and the growing poll
 * timer live only while the screen is resumed. MQTT callbacks move to the main thread and feed
 * setDeviceOnOff, which records switch states and colors the buttons. If the device stays silent,
 * a local-connection view can fetch its Wi-Fi password and join its hotspot.
 */
package com.ea.easmart.ui.device.detail

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.api.NetworkManager
import com.ea.easmart.composeviews.device.common.LocalConnectionView
import com.ea.easmart.databinding.ActivityDeviceDetailBinding
import com.ea.easmart.enums.DeviceType
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.enums.MqttColor
import com.ea.easmart.extensions.checkIsTheSameEASmartDevice
import com.ea.easmart.extensions.wiFiName
import com.ea.easmart.extensions.setEnabledWithColor
import com.ea.easmart.extensions.setMqttColor
import com.ea.easmart.managers.HotspotManager
import com.ea.easmart.managers.JavaScriptManager
import com.ea.easmart.managers.MqttClient
import com.ea.easmart.models.DeviceConfigurationsGetConfigurationsResponse
import com.ea.easmart.models.DeviceList
import com.ea.easmart.ui.base.BaseActivity
import com.ea.easmart.ui.device.bulboptions.BulbOptionsFragment
import com.ea.easmart.ui.device.settings.DeviceSettingsActivity

/**
 * All view state lives in the fields below and is changed only on the main thread: MQTT callbacks
 * hop there through runOnUiThread, and delayed work is posted to main-looper handlers.
 */
class DeviceDetailActivity : BaseActivity() {
    private lateinit var binding: ActivityDeviceDetailBinding
    /**
     * Set in onCreate from the "device" extra. It is also handed to BulbOptionsFragment and passed
     * on to DeviceSettingsActivity.
     */
    lateinit var device: DeviceList
    /**
     * The client is created on first use, which is setupViews assigning client.device. That
     * happens before onCreate installs the connect, sub-ack and message callbacks.
     */
    private val client: MqttClient by lazy { MqttClient(this) }

    /**
     * State of the first switch. For shutters and garden doors it is true when imageView1 was
     * pressed, and false for any other button.
     */
    private var isDeviceOn = false
    /**
     * State of the second switch, used only by double switches. Each single-value setDeviceOnOff
     * call resets it to false through that method's default argument.
     */
    private var isDeviceOn2 = false
    /**
     * The button that flashes when a Delivered message arrives. setupViews points it at imageView1
     * first, so triggerDevice never reads it uninitialized.
     */
    private lateinit var lastPressedImageView: ImageView

    /**
     * timerRunnable is non-null exactly while a poll is pending. timerInterval grows by 5 seconds
     * after each poll, so polls fall 15 s, then 20 s, then 25 s apart, until stopTimer resets it.
     */
    private val timerHandler = Handler(Looper.getMainLooper())
    private var timerRunnable: Runnable? = null
    private var timerInterval: Long = 15_000
    /**
     * Set by subAckReceived and cleared by stopTimer. While it is false, polls only schedule the
     * connection check and publish nothing.
     */
    private var didSubscribed = false

    /**
     * True once the device has reported a state through setDeviceOnOff, and false again after
     * setViewsOffline. The 10-second connection check reads it.
     */
    private var isOnline = false

    /**
     * Once this is true, checkConnectionStatus never reveals the local-connection view again. Both
     * a device report and the view being shown set it, and nothing shown here clears it.
     */
    private var didShowLocalConnectionView = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDeviceDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupMenu()

        // The cast throws if the extra is missing or has another type. It must run before
        // setScreenTitle and setupViews, which read the lateinit device.
        device = intent.getSerializableExtra("device") as DeviceList

        setScreenTitle(device.deviceName)

        setupViews()

        // The bulb options get the same device. Their container stays hidden until a desk lamp
        // reports its state in setDeviceOnOff.
        val bulbOptionsFragment = BulbOptionsFragment().apply {
            device = this@DeviceDetailActivity.device
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.bulbOptionsFragmentContainerView, bulbOptionsFragment)
            .commit()

        // On a reconnect the screen subscribes to the device again. Any other completed connection
        // is left as it is.
        client.connectComplete = { reconnect ->
            if (reconnect) {
                client.subscribe(device)
            }
        }
        client.subAckReceived = ::subAckReceived
        client.messageArrived = { _, message -> messageArrived(message) }

        // The first callback fetches the device configuration and tries to join its hotspot. The
        // second explains, through BaseActivity's alert, how to join the device's Wi-Fi by hand.
        binding.localConnectionContainerView.setContent {
            LocalConnectionView(
                { getConfigurations() },
                {
                    alert.setMessage(R.string.connect_to_device_wifi_info)
                    show(alert)
                })
        }
    }

    /**
     * Each resume runs connect, and each pause runs disconnect, so the timer and the MQTT session
     * never outlive a visible screen.
     */
    override fun onResume() {
        super.onResume()

        connect()
    }

    override fun onPause() {
        super.onPause()

        disconnect()
    }

    /**
     * Every button starts disabled and uncolored through setViewsOffline. The when block then
     * reveals the extra buttons each type needs, and any button not revealed keeps the visibility
     * set in the layout. Remote controls also fill their four status texts with button titles
     * right away.
     */
    private fun setupViews() {
        client.device = device

        setViewsOffline()

        when (device.deviceType) {
            DeviceType.SmartGardenDoor.deviceType,
            DeviceType.SmartShutter.deviceType,
            DeviceType.SmartShutterPro.deviceType -> {
                binding.imageView2.visibility = View.VISIBLE
                binding.imageView1.setImageResource(R.mipmap.button_up)
                binding.imageView2.setImageResource(R.mipmap.button_down)
            }

            DeviceType.SmartDoubleSwitch.deviceType -> {
                binding.imageView2.visibility = View.VISIBLE
            }

            DeviceType.SmartRemoteControl.deviceType,
            DeviceType.SmartRemoteControlMaster.deviceType -> {
                binding.imageView2.visibility = View.VISIBLE
                binding.imageView3.visibility = View.VISIBLE
                binding.imageView4.visibility = View.VISIBLE

                binding.imageView1.setImageResource(R.mipmap.button_triangle_up)
                binding.imageView2.setImageResource(R.mipmap.button_triangle_down)
                binding.imageView3.setImageResource(R.mipmap.button_squire)
                binding.imageView4.setImageResource(R.mipmap.button_circle)

                setStatusText()
            }
        }

        // These row checks read visibilities set in the when block above, so they must run after
        // it.
        binding.firstRowContainerConstraintLayout.visibility =
            if (binding.imageView1.visibility == View.GONE && binding.imageView2.visibility == View.GONE) {
                View.GONE
            } else {
                View.VISIBLE
            }

        binding.secondRowContainerConstraintLayout.visibility =
            if (binding.imageView3.visibility == View.GONE && binding.imageView4.visibility == View.GONE) {
                View.GONE
            } else {
                View.VISIBLE
            }

        // Only imageView1 exists for every type, so it is the safe first value for
        // lastPressedImageView.
        lastPressedImageView = binding.imageView1

        // All four buttons share one handler. The pressed view's tag is the payload for double
        // switches on the local path and for remote controls on both paths.
        binding.imageView1.setOnClickListener { actionButtonsClicked(it as ImageView) }
        binding.imageView2.setOnClickListener { actionButtonsClicked(it as ImageView) }
        binding.imageView3.setOnClickListener { actionButtonsClicked(it as ImageView) }
        binding.imageView4.setOnClickListener { actionButtonsClicked(it as ImageView) }
    }

    /**
     * There are two outcomes. On the device's hotspot the screen goes online at once, with no MQTT
     * and no timer. Otherwise it opens MQTT and starts polling, and online state then waits for
     * the device to answer.
     */
    private fun connect() {
        if (!NetworkManager(this).isConnected(true)) {
            return
        }

        // Connected to the device's own hotspot: talk to it locally instead of over MQTT
        if (device.deviceKey.checkIsTheSameEASmartDevice(applicationContext)) {
            setViewsOnline()
            setVisibilityOfStatusTexts(true)
            return
        }

        client.connect()

        startTimer()
    }

    /**
     * stopTimer also resets the interval to 15 s and clears didSubscribed, so the next connect
     * polls from scratch.
     */
    private fun disconnect() {
        setViewsOffline()

        // The phone may have joined the device's hotspot after connect() opened the MQTT
        // connection, so it is closed whichever network the phone is on now.
        client.disconnect()

        stopTimer()
    }

    /**
     * Local and MQTT presses differ. Locally, every type shows a 333 ms progress color with all
     * four buttons blocked, then sends a JavaScript command built like its MQTT counterpart. Types
     * missing from the local when send nothing. Over MQTT the blocking depends on the type, and
     * actionButtonClicked builds and publishes the message.
     */
    private fun actionButtonsClicked(sender: ImageView) {
        lastPressedImageView = sender

        if (device.deviceKey.checkIsTheSameEASmartDevice(applicationContext)) {
            sender.setMqttColor(MqttColor.Progress)
            binding.apply {
                imageView1.isClickable = false
                imageView2.isClickable = false
                imageView3.isClickable = false
                imageView4.isClickable = false
            }
            Handler(Looper.getMainLooper()).postDelayed({
                sender.setMqttColor(MqttColor.None)
                binding.apply {
                    imageView1.isClickable = true
                    imageView2.isClickable = true
                    imageView3.isClickable = true
                    imageView4.isClickable = true
                }
            }, 333)
            when (device.deviceType) {
                DeviceType.SmartBuildingDoor.deviceType,
                DeviceType.SmartBuildingDoorMaster.deviceType -> {
                    // Building doors send the bare Online value as their trigger, locally and over
                    // MQTT alike.
                    JavaScriptManager.shared.sendJSCode(this, device.deviceKey, Mqtt.Online.value)
                }

                DeviceType.SmartGardenDoor.deviceType,
                DeviceType.SmartShutter.deviceType,
                DeviceType.SmartShutterPro.deviceType -> {
                    // The up button (imageView1) means on, and the down button means off. For
                    // example, pressing imageView2 sends SetOnOff followed by Offline.
                    isDeviceOn = sender == binding.imageView1
                    var message = Mqtt.SetOnOff.value
                    message += if (isDeviceOn) {
                        Mqtt.Online.value
                    } else {
                        Mqtt.Offline.value
                    }
                    JavaScriptManager.shared.sendJSCode(this, device.deviceKey, message)
                }

                DeviceType.SmartDeskLamb.deviceType,
                DeviceType.SmartSingleSwitch.deviceType,
                DeviceType.VendinQ.deviceType -> {
                    // One switch: each press toggles it, with the same command as over MQTT.
                    isDeviceOn = !isDeviceOn
                    JavaScriptManager.shared.sendJSCode(this, device.deviceKey, Mqtt.SetOnOff.value + if (isDeviceOn) Mqtt.Online.value else Mqtt.Offline.value)
                }

                DeviceType.SmartDoubleSwitch.deviceType -> {
                    // The tag string is sent unchanged as the whole command.
                    JavaScriptManager.shared.sendJSCode(
                        this,
                        device.deviceKey,
                        sender.tag.toString()
                    )
                }

                DeviceType.SmartRemoteControl.deviceType,
                DeviceType.SmartRemoteControlMaster.deviceType -> {
                    var message = Mqtt.ActiveSwitch.value
                    message += sender.tag
                    JavaScriptManager.shared.sendJSCode(this, device.deviceKey, message)
                }
            }
        } else {
            when (device.deviceType) {
                DeviceType.SmartGardenDoor.deviceType,
                DeviceType.SmartShutter.deviceType,
                DeviceType.SmartShutterPro.deviceType -> {
                    sender.setMqttColor(MqttColor.Progress)
                    binding.imageView1.isClickable = false
                    binding.imageView2.isClickable = false
                    Handler(Looper.getMainLooper()).postDelayed({
                        sender.setMqttColor(MqttColor.None)
                        binding.imageView1.isClickable = true
                        binding.imageView2.isClickable = true
                    }, 333)
                    actionButtonClicked(sender)
                }

                DeviceType.SmartDeskLamb.deviceType,
                DeviceType.SmartSingleSwitch.deviceType,
                DeviceType.SmartDoubleSwitch.deviceType,
                DeviceType.VendinQ.deviceType -> {
                    binding.imageView1.isClickable = false
                    binding.imageView2.isClickable = false
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.imageView1.isClickable = true
                        binding.imageView2.isClickable = true
                    }, 333)
                    actionButtonClicked(sender)
                }

                // Remote-control buttons stay unclickable with no timeout here. Only triggerDevice
                // turns them back on, after a Delivered message arrives.
                DeviceType.SmartRemoteControl.deviceType,
                DeviceType.SmartRemoteControlMaster.deviceType -> {
                    sender.setMqttColor(MqttColor.Progress)
                    binding.imageView1.isClickable = false
                    binding.imageView2.isClickable = false
                    binding.imageView3.isClickable = false
                    binding.imageView4.isClickable = false
                    actionButtonClicked(sender)
                }

                else -> {
                    sender.setMqttColor(MqttColor.Progress)
                    client.publishMessage(device, Mqtt.Online.value)
                }
            }
        }
    }

    /**
     * This runs only for MQTT presses. Switch colors are changed before the device answers, and a
     * later state report from the device overwrites them. For example, when a double switch's
     * imageView2 is pressed while off, isDeviceOn2 becomes true, the button turns On and the
     * message ends with Online.
     */
    private fun actionButtonClicked(sender: ImageView) {
        when (device.deviceType) {
            DeviceType.SmartGardenDoor.deviceType,
            DeviceType.SmartShutter.deviceType,
            DeviceType.SmartShutterPro.deviceType -> {
                isDeviceOn = sender == binding.imageView1
                sendOnOffMessage()
                setStatusText()
            }

            DeviceType.SmartDoubleSwitch.deviceType -> {
                if (sender == binding.imageView1) {
                    isDeviceOn = !isDeviceOn
                    sender.setMqttColor(if (isDeviceOn) MqttColor.On else MqttColor.Off)
                } else if (sender == binding.imageView2) {
                    isDeviceOn2 = !isDeviceOn2
                    sender.setMqttColor(if (isDeviceOn2) MqttColor.On else MqttColor.Off)
                }
                sendOnOffMessageMultipleSwitch(sender)
                setStatusText()
            }

            DeviceType.SmartRemoteControl.deviceType,
            DeviceType.SmartRemoteControlMaster.deviceType -> {
                sendActiveSwitchMessage(sender);
            }

            else -> {
                isDeviceOn = !isDeviceOn
                sender.setMqttColor(if (isDeviceOn) MqttColor.On else MqttColor.Off)
                sendOnOffMessage()
                setStatusText()
            }
        }
    }

    // Polls the device periodically, waiting 5 seconds longer after each poll
    private fun startTimer() {
        if (timerRunnable != null) {
            return
        }

        timerRunnable = Runnable {
            sendConnectionMessage()
            timerInterval += 5_000
            timerRunnable = null
            startTimer()
        }
        timerRunnable?.let {
            timerHandler.postDelayed(it, timerInterval)
        }
    }

    /**
     * Removing the callback stops any pending poll. The reset values make the next startTimer wait
     * 15 s again.
     */
    private fun stopTimer() {
        timerRunnable?.let {
            timerHandler.removeCallbacks(it)
        }
        timerRunnable = null
        timerInterval = 15_000
        didSubscribed = false
    }

    /**
     * Timer polls and a subscription ack both call this. On the device's hotspot it only marks the
     * views online. Otherwise each call schedules a new 10-second check and, once subscribed,
     * publishes a Connection message.
     */
    private fun sendConnectionMessage() {
        if (device.deviceKey.checkIsTheSameEASmartDevice(applicationContext)) {
            setViewsOnline()
            return
        }

        checkConnectionStatus()

        if (didSubscribed) {
            client.publishMessage(device, Mqtt.Connection.value)
        }
    }

    /**
     * Builds SetOnOff followed by Online or Offline, from the current isDeviceOn.
     */
    private fun sendOnOffMessage() {
        var message = Mqtt.SetOnOff.value
        message += if (isDeviceOn) {
            Mqtt.Online.value
        } else {
            Mqtt.Offline.value
        }

        client.publishMessage(device, message)
    }

    /**
     * The message has the form ActiveSwitch, then the switch number, then Separator, then
     * SetOnOff, then Online or Offline for that switch's state. Buttons other than imageView1 and
     * imageView2 publish nothing.
     */
    private fun sendOnOffMessageMultipleSwitch(sender: ImageView) {
        var message: String
        if (sender == binding.imageView1) {
            message =
                Mqtt.ActiveSwitch.value + "1" + Mqtt.Separator.value + Mqtt.SetOnOff.value

            message += if (isDeviceOn) {
                Mqtt.Online.value
            } else {
                Mqtt.Offline.value
            }
            client.publishMessage(device, message)
        } else if (sender == binding.imageView2) {
            message =
                Mqtt.ActiveSwitch.value + "2" + Mqtt.Separator.value + Mqtt.SetOnOff.value

            message += if (isDeviceOn2) {
                Mqtt.Online.value
            } else {
                Mqtt.Offline.value
            }
            client.publishMessage(device, message)
        }
    }

    /**
     * The button's tag is the switch number appended after ActiveSwitch.
     */
    private fun sendActiveSwitchMessage(sender: ImageView) {
        val message = Mqtt.ActiveSwitch.value + sender.tag
        client.publishMessage(device, message)
    }

    /**
     * Passing false to setVisibilityOfStatusTexts shows the texts before filling them. For
     * remotes, texts 1–4 take the title of the button whose buttonNumber equals their position. A
     * missing title falls back to the numbered default string; for example, no title for button 3
     * gives the default title with 3.
     */
    private fun setStatusText() {
        setVisibilityOfStatusTexts(false)

        if (device.deviceType == DeviceType.SmartRemoteControl.deviceType || device.deviceType == DeviceType.SmartRemoteControlMaster.deviceType) {
            listOf(
                binding.statusTextView1,
                binding.statusTextView2,
                binding.statusTextView3,
                binding.statusTextView4
            ).forEachIndexed { index, textView ->
                device.buttons?.find { it.buttonNumber == index + 1 }?.buttonTitle?.let {
                    textView.text = it
                } ?: kotlin.run {
                    textView.text = getString(R.string.default_button_titleQQ, index + 1)
                }
            }
        } else {
            // Both texts are filled for every other type, but statusTextView2 is visible only for
            // double switches.
            binding.statusTextView1.text = getStatusAttributedText(isDeviceOn)
            binding.statusTextView2.text = getStatusAttributedText(isDeviceOn2)
        }
    }

    /**
     * The whole status line is drawn gray, and only the first occurrence of the localized on/off
     * word inside it is made bold.
     */
    private fun getStatusAttributedText(isOn: Boolean): SpannableStringBuilder {
        val status = getString(if (isOn) R.string.on else R.string.off)
        val string = getString(R.string.statusQQ, status)
        val builder = SpannableStringBuilder(string)

        val startIndex = string.indexOf(status)
        val endIndex = startIndex + status.length

        builder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.hexColor737373
                )
            ),
            0, string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        builder.setSpan(
            StyleSpan(Typeface.BOLD),
            startIndex, endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    /**
     * Remote controls always show all four texts, whatever isHidden is. Building doors fall
     * through with their texts unchanged. The second status row is hidden only when both of its
     * texts are gone.
     */
    private fun setVisibilityOfStatusTexts(isHidden: Boolean) {
        when (device.deviceType) {
            DeviceType.SmartRemoteControl.deviceType,
            DeviceType.SmartRemoteControlMaster.deviceType -> {
                binding.statusTextView1.visibility = View.VISIBLE
                binding.statusTextView2.visibility = View.VISIBLE
                binding.statusTextView3.visibility = View.VISIBLE
                binding.statusTextView4.visibility = View.VISIBLE
            }

            DeviceType.SmartGardenDoor.deviceType,
            DeviceType.SmartShutter.deviceType,
            DeviceType.SmartDeskLamb.deviceType,
            DeviceType.SmartSingleSwitch.deviceType,
            DeviceType.VendinQ.deviceType,
            DeviceType.SmartShutterPro.deviceType -> {
                binding.statusTextView1.visibility = if (isHidden) View.GONE else View.VISIBLE
            }

            DeviceType.SmartDoubleSwitch.deviceType -> {
                binding.statusTextView1.visibility = if (isHidden) View.GONE else View.VISIBLE
                binding.statusTextView2.visibility = if (isHidden) View.GONE else View.VISIBLE
            }
        }

        binding.secondRowStatusContainerLinearLayout.visibility =
            if (binding.statusTextView3.visibility == View.GONE && binding.statusTextView4.visibility == View.GONE) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    /**
     * Clears isOnline, turns the connection indicator red, disables and uncolors all four buttons,
     * and hides the status texts, bulb options and local-connection view.
     */
    private fun setViewsOffline() {
        isOnline = false
        binding.connectionView.setMqttColor(MqttColor.Red)

        binding.imageView1.apply {
            setMqttColor(MqttColor.None)
            setEnabledWithColor(false)
        }
        binding.imageView2.apply {
            setMqttColor(MqttColor.None)
            setEnabledWithColor(false)
        }
        binding.imageView3.apply {
            setMqttColor(MqttColor.None)
            setEnabledWithColor(false)
        }
        binding.imageView4.apply {
            setMqttColor(MqttColor.None)
            setEnabledWithColor(false)
        }

        setVisibilityOfStatusTexts(true)
        binding.bulbOptionsFragmentContainerView.visibility = View.GONE
        binding.localConnectionContainerView.visibility = View.GONE
    }

    /**
     * The indicator turns green, but isOnline is left as it is; only setDeviceOnOff sets it.
     * Single-button types, including building doors, fall to the else branch and enable imageView1
     * only.
     */
    private fun setViewsOnline() {
        binding.connectionView.setMqttColor(MqttColor.Green)

        when (device.deviceType) {
            DeviceType.SmartGardenDoor.deviceType,
            DeviceType.SmartShutter.deviceType,
            DeviceType.SmartDoubleSwitch.deviceType,
            DeviceType.SmartShutterPro.deviceType -> {
                binding.imageView1.setEnabledWithColor(true)
                binding.imageView2.setEnabledWithColor(true)
            }

            DeviceType.SmartRemoteControl.deviceType,
            DeviceType.SmartRemoteControlMaster.deviceType -> {
                binding.imageView1.setEnabledWithColor(true)
                binding.imageView2.setEnabledWithColor(true)
                binding.imageView3.setEnabledWithColor(true)
                binding.imageView4.setEnabledWithColor(true)
            }

            else -> {
                binding.imageView1.setEnabledWithColor(true)
            }
        }

        setStatusText()

        binding.localConnectionContainerView.visibility = View.GONE
    }

    /**
     * Any state report marks the device online and stops the local-connection offer. Shutters,
     * garden doors and remotes get no state color, because their buttons are actions rather than
     * toggles.
     */
    private fun setDeviceOnOff(isOn: Boolean, isOn2: Boolean = false) {
        isOnline = true
        didShowLocalConnectionView = true

        isDeviceOn = isOn
        isDeviceOn2 = isOn2

        setViewsOnline()

        when (device.deviceType) {
            DeviceType.SmartGardenDoor.deviceType,
            DeviceType.SmartShutter.deviceType,
            DeviceType.SmartShutterPro.deviceType,
            DeviceType.SmartRemoteControl.deviceType,
            DeviceType.SmartRemoteControlMaster.deviceType -> {
                return
            }
            DeviceType.SmartDeskLamb.deviceType -> {
                binding.imageView1.setMqttColor(if (isOn) MqttColor.On else MqttColor.Off)
                // Bulb options are shown only once a desk lamp has reported its state.
                binding.bulbOptionsFragmentContainerView.visibility = View.VISIBLE
            }

            DeviceType.SmartSingleSwitch.deviceType,
            DeviceType.VendinQ.deviceType -> {
                binding.imageView1.setMqttColor(if (isDeviceOn) MqttColor.On else MqttColor.Off)
            }

            DeviceType.SmartDoubleSwitch.deviceType -> {
                binding.imageView1.setMqttColor(if (isDeviceOn) MqttColor.On else MqttColor.Off)
                binding.imageView2.setMqttColor(if (isDeviceOn2) MqttColor.On else MqttColor.Off)
            }
        }
    }

    // Offers the local connection option if the device hasn't answered within 10 seconds
    private fun checkConnectionStatus() {
        Handler(Looper.getMainLooper()).postDelayed({
            if (!didShowLocalConnectionView && !isOnline) {
                didShowLocalConnectionView = true
                binding.localConnectionContainerView.visibility = View.VISIBLE
            }
        }, 10_000)
    }

    /**
     * The loading view is hidden on success. The hotspot join is attempted only when the response
     * reports success, and a missing password falls back to a fixed default.
     */
    private fun getConfigurations() {
        showLoadingView()
        api.deviceConfigurationsGetConfigurations(device.deviceKey)
            .enqueue(
                object :
                    BaseCallback<DeviceConfigurationsGetConfigurationsResponse>(this@DeviceDetailActivity) {
                    override fun onSuccess(responseBody: DeviceConfigurationsGetConfigurationsResponse) {
                        hideLoadingView()
                        val baseResponse = responseBody.baseResponse
                        val configurations = responseBody.configurations
                        if (baseResponse.success) {
                            tryToConnectWiFi(configurations.wifiPassword ?: "12345678")
                        }
                    }
                })
    }

    /**
     * Nothing happens when the device has no Wi-Fi name. The join result may arrive off the main
     * thread, so view changes and connect run on the UI thread. If the phone is now on the
     * device's hotspot, connect takes its local path.
     */
    fun tryToConnectWiFi(wifiPassword: String) {
        device.wiFiName?.let { name ->
            HotspotManager.getInstance().connectToWifi(this, name, wifiPassword) { success ->
                if (success) {
                    runOnUiThread {
                        binding.localConnectionContainerView.visibility = View.GONE
                        connect()
                    }
                }
            }
        }
    }

    /**
     * Called when a Delivered message arrives. It flashes the last pressed button green for 333
     * ms; for remotes it also re-enables the four buttons that were blocked when the command was
     * sent. Other types ignore the message.
     */
    private fun triggerDevice() {
        when (device.deviceType) {
            DeviceType.SmartBuildingDoor.deviceType,
            DeviceType.SmartBuildingDoorMaster.deviceType -> {
                lastPressedImageView.setMqttColor(MqttColor.Green)
                Handler(Looper.getMainLooper()).postDelayed({
                    lastPressedImageView.setMqttColor(MqttColor.None)
                }, 333)
            }

            DeviceType.SmartRemoteControl.deviceType,
            DeviceType.SmartRemoteControlMaster.deviceType -> {
                lastPressedImageView.setMqttColor(MqttColor.Green)
                Handler(Looper.getMainLooper()).postDelayed({
                    lastPressedImageView.setMqttColor(MqttColor.None)
                    binding.imageView1.isClickable = true
                    binding.imageView2.isClickable = true
                    binding.imageView3.isClickable = true
                    binding.imageView4.isClickable = true
                }, 333)
            }
            else -> {
                return
            }
        }
    }

    /**
     * The subscription ack allows publishing, so the first poll is sent right away instead of
     * waiting for the 15 s timer.
     */
    private fun subAckReceived() {
        didSubscribed = true

        runOnUiThread { sendConnectionMessage() }
    }

    /**
     * The order of checks matters: exact values first, then ActiveSwitch before SetOnOff, so
     * messages carrying both go to the switch branch. An Online message flips isDeviceOn. A single
     * switch report must split by Separator into exactly three parts: part 0 equal to "1" updates
     * the first switch, anything else updates the second, and part 2 is compared with Online. Two
     * reports each read part 1 against On.
     */
    private fun messageArrived(message: String) {
        runOnUiThread {
            when {
                message == Mqtt.Delivered.value -> triggerDevice()
                message == Mqtt.On.value -> setDeviceOnOff(true)
                message == Mqtt.Off.value -> setDeviceOnOff(false)
                message == Mqtt.Online.value -> setDeviceOnOff(!isDeviceOn)
                message.contains(Mqtt.ActiveSwitch.value) -> {
                    val switchReports =
                        message.split(Mqtt.ActiveSwitch.value).filter { it != "" }

                    if (switchReports.size == 1) {
                        val reportParts =
                            switchReports[0].split(Mqtt.Separator.value).toTypedArray()

                        if (reportParts.size == 3) {
                            val value = reportParts[2]

                            if (reportParts[0] == "1") {
                                setDeviceOnOff(value == Mqtt.Online.value, isDeviceOn2)
                            } else {
                                setDeviceOnOff(isDeviceOn, value == Mqtt.Online.value)
                            }
                        }
                    } else if (switchReports.size == 2) {
                        val firstArray =
                            switchReports[0].split(Mqtt.Separator.value)
                                .toTypedArray()
                        val firstInput = firstArray[1] == Mqtt.On.value

                        val secondArray =
                            switchReports[1].split(Mqtt.Separator.value)
                                .toTypedArray()
                        val secondInput = secondArray[1] == Mqtt.On.value

                        setDeviceOnOff(firstInput, secondInput)
                    }
                }
                message.contains(Mqtt.SetOnOff.value) -> {
                    // The value after the first Separator decides the state: Online means on, and
                    // anything else means off.
                    val value =
                        message.split(Mqtt.Separator.value)[1] == Mqtt.Online.value

                    setDeviceOnOff(value)
                }
            }
        }
    }

    /**
     * The menu provider is active only while the screen is resumed. Settings opens only when the
     * network check passes, and it receives the same device. Selection returns false in every
     * case.
     */
    private fun setupMenu() {
        addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.device_detail_menu, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.settings -> {
                        if (!NetworkManager(this@DeviceDetailActivity).isConnected(true)) {
                            return false
                        }

                        val intent = Intent(
                            applicationContext, DeviceSettingsActivity::class.java
                        )
                        intent.putExtra("device", device)
                        startActivity(intent)
                    }
                }
                return false
            }

            override fun onPrepareMenu(menu: Menu) {}
        }, this, Lifecycle.State.RESUMED)
    }

}
