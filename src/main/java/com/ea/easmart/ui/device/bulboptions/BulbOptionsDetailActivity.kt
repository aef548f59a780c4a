/*
 * Drives one bulb setting screen, picked by the BulbOptionType in the intent: the same activity
 * shows a brightness or speed slider, a colour wheel, a colour list editor, or only buttons that
 * open itself again with a narrower type. Live values travel over MqttClient: onResume connects, a
 * successful connect subscribes to the device, and the subscribe acknowledgement asks the bulb for
 * its current value and enables the buttons. Replies handled in messageArrived then move the
 * slider or wheel. Apply publishes the chosen value, while the colour list types load and save a
 * comma-separated list through the API instead. The connection is closed again in onPause.
 */
package com.ea.easmart.ui.device.bulboptions

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.R
import com.ea.easmart.adapters.ColorsAdapter
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.databinding.ActivityBulbOptionsDetailBinding
import com.ea.easmart.enums.BulbOptionType
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.extensions.disable
import com.ea.easmart.extensions.disableForAWhile
import com.ea.easmart.extensions.enable
import com.ea.easmart.extensions.hexColor
import com.ea.easmart.extensions.toIntColor
import com.ea.easmart.helpers.Constants
import com.ea.easmart.managers.MqttClient
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.models.DeviceConfigurationsGetConfigurationsResponse
import com.ea.easmart.models.DeviceList
import com.ea.easmart.ui.base.BaseActivity
import com.ea.easmart.ui.custom.alert.EAAlert

/**
 * Implements View.OnClickListener so one onClick routes all six action buttons by view id.
 */
class BulbOptionsDetailActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityBulbOptionsDetailBinding

    /**
     * Read from the "bulbOptionType" extra in onCreate; almost every when block below branches on
     * it, so it must be set before the other methods run.
     */
    lateinit var bulbOptionType: BulbOptionType

    var title: String? = null

    /**
     * Passed unchanged to each child screen, and used both as the MQTT target and as the source of
     * deviceKey for API calls.
     */
    lateinit var device: DeviceList

    private lateinit var viewManager: RecyclerView.LayoutManager

    private lateinit var colorsAdapter: ColorsAdapter

    /**
     * Position of the selected entry in colors; the wheel writes into this slot, and remove and
     * insert move it.
     */
    private var colorIndex: Int = 0

    /**
     * The working colour list; the same object is handed to ColorsAdapter, which is why
     * reloadAdapter refills it in place rather than replacing it.
     */
    private val colors: MutableList<String> = mutableListOf()

    /**
     * Lower bound enforced by the seek bar listener; it is 1 for every type and matters most on
     * devices where SeekBar.min is not set.
     */
    var seekBarMinValue = 1

    /**
     * Value given to each newly inserted entry.
     */
    private val defaultColor = "FFFFFF"

    /**
     * Seed list for the editor and for reset, in the same comma-separated format as colorsStr.
     */
    private val defaultColors = "FF0000,FFA500,FFFF00,00FF00,0000FF,4B0082,EE82EE"

    /**
     * Comma-separated form of colors, used when loading from and saving to the API.
     */
    var colorsStr: String = ""

    /**
     * Each speed type maps between slider position and speed with position = max + min - speed, so
     * moving right gives a smaller value.
     */
    private val sequentialMaxSpeed = 6000

    private val sequentialMinSpeed = 1

    private val sequentialDefaultSpeed = 60

    /**
     * Factor between the slider speed and the number published for sequential speed: a slider
     * speed of 60 is sent as 6000.
     */
    private val sequentialSpeedCoefficient = 100

    private val flowMaxSpeed = 6000

    private val flowMinSpeed = 1

    private val flowDefaultSpeed = 23

    private val breathMaxSpeed = 6000

    private val breathMinSpeed = 1

    private val breathDefaultSpeed = 23

    /**
     * Last slider value as a string, appended to the SetBrightness prefix on Apply.
     */
    private var brightness = "100"

    /**
     * Overwritten by setSliderValue as soon as the sequential speed screen places its slider; the
     * default position yields the same "6000".
     */
    private var sequentialSpeed = sequentialMaxSpeed.toString()

    private var flowSpeed = flowDefaultSpeed.toString()

    private var breathSpeed = breathDefaultSpeed.toString()

    /**
     * Lazy because binding is only assigned in onCreate; building this list earlier would touch an
     * uninitialised binding.
     */
    private val actionButtons: List<Button> by lazy {
        listOf(
            binding.setColorsButton,
            binding.setSpeedButton,
            binding.resetButton,
            binding.removeButton,
            binding.insertButton,
            binding.applyButton
        )
    }

    /**
     * Lazy so the client is built once, from this activity, on first use in onCreate.
     */
    private val client: MqttClient by lazy { MqttClient(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBulbOptionsDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The title may be absent; then no screen title is set and child screens get no "title"
        // extra.
        title = intent.getStringExtra("title")

        device = intent.getSerializableExtra("device") as DeviceList

        // Hands the device to the client before connect runs in onResume.
        client.device = device

        bulbOptionType = intent.getSerializableExtra("bulbOptionType") as BulbOptionType

        title?.let { setScreenTitle(it) }

        binding.setColorsButton.setOnClickListener(this)
        binding.setSpeedButton.setOnClickListener(this)
        binding.resetButton.setOnClickListener(this)
        binding.removeButton.setOnClickListener(this)
        binding.insertButton.setOnClickListener(this)
        binding.applyButton.setOnClickListener(this)

        with(binding.colorPicker) {
            setColor(ContextCompat.getColor(applicationContext, R.color.appColor))
            setShowOldCenterColor(false)
            setTouchAnywhereOnColorWheelEnabled(true)
            addValueBar(binding.valueBar)
        }

        // Only the controls for the chosen type are made visible; Fire and Pulse show nothing
        // extra and rely on the Apply button alone.
        when (bulbOptionType) {
            BulbOptionType.Brightness -> {
                binding.seekBarLinearLayout.visibility = View.VISIBLE

                setSliderValue()
            }
            BulbOptionType.StaticColor -> binding.colorPickerLinearLayout.visibility = View.VISIBLE
            BulbOptionType.Sequential -> {
                binding.setColorsButton.visibility = View.VISIBLE
                binding.setSpeedButton.visibility = View.VISIBLE
            }
            BulbOptionType.SequentialColors -> {
                setChangeColorsItems()
            }
            BulbOptionType.SequentialSpeed -> {
                binding.seekBarLinearLayout.visibility = View.VISIBLE

                binding.seekBar.max = sequentialMaxSpeed

                // SeekBar.min is set only above O; on O and below the listener clamps to
                // seekBarMinValue instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    binding.seekBar.min = sequentialMinSpeed
                } else {
                    seekBarMinValue = sequentialMinSpeed
                }

                // Places the thumb at the default speed on the inverted scale: 6000 + 1 - 60 =
                // 5941, which setSliderValue turns back into 60 and stores as 6000.
                binding.seekBar.progress = sequentialMaxSpeed + sequentialMinSpeed - sequentialDefaultSpeed

                setSliderValue()
            }
            BulbOptionType.Flow -> {
                binding.setColorsButton.visibility = View.VISIBLE
                binding.setSpeedButton.visibility = View.VISIBLE
            }
            BulbOptionType.FlowColors -> {
                setChangeColorsItems()
            }
            BulbOptionType.FlowSpeed -> {
                binding.seekBarLinearLayout.visibility = View.VISIBLE

                binding.seekBar.max = flowMaxSpeed

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    binding.seekBar.min = flowMinSpeed
                } else {
                    seekBarMinValue = flowMinSpeed
                }

                // Same inversion for flow: 6000 + 1 - 23 = 5978, which maps back to a speed of 23,
                // shown as 2.3 through R.string.QQsec.
                binding.seekBar.progress = flowMaxSpeed + flowMinSpeed - flowDefaultSpeed

                setSliderValue()
            }
            BulbOptionType.Breath -> {
                binding.setColorsButton.visibility = View.VISIBLE
                binding.setSpeedButton.visibility = View.VISIBLE
            }
            BulbOptionType.BreathColors -> {
                setChangeColorsItems()
            }
            BulbOptionType.BreathSpeed -> {
                binding.seekBarLinearLayout.visibility = View.VISIBLE

                binding.seekBar.max = breathMaxSpeed

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    binding.seekBar.min = breathMinSpeed
                } else {
                    seekBarMinValue = breathMinSpeed
                }

                // Same inversion for breath: 5978 maps back to 23.
                binding.seekBar.progress = breathMaxSpeed + breathMinSpeed - breathDefaultSpeed

                setSliderValue()
            }
            BulbOptionType.Fire -> {}
            BulbOptionType.Pulse -> {}
        }

        // Subscribes only after a successful connect; a failed connect leaves the buttons
        // disabled.
        client.connectComplete = { success ->
            if (success) {
                client.subscribe(device)
            }
        }

        // Runs once the subscription is acknowledged: the current value is requested first, then
        // the buttons are enabled (enableAllButtons switches to the UI thread itself).
        client.subAckReceived = {
            subAckReceived()

            enableAllButtons()
        }

        // View updates in messageArrived must run on the UI thread, so each message is posted
        // there.
        client.messageArrived = { _, message ->
            runOnUiThread { messageArrived(message) }
        }

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progressValue: Int, fromUser: Boolean) {
                // Raises any progress below seekBarMinValue; setting progress calls this listener
                // again with the clamped value, and that call then refreshes the text.
                if (progressValue < seekBarMinValue) {
                    seekBar?.progress = seekBarMinValue
                }

                setSliderValue()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        // Buttons stay disabled until the subscription acknowledgement enables them.
        disableAllButtons()
    }

    override fun onResume() {
        super.onResume()

        // Paired with disconnect in onPause, so the client is reconnected each time the screen
        // returns to the foreground.
        connect()
    }

    override fun onPause() {
        super.onPause()

        disconnect()
    }

    private fun connect() {
        client.connect()
    }

    private fun disconnect() {
        client.disconnect()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.setColorsButton -> setColorsButtonClicked()
            R.id.setSpeedButton -> setSpeedButtonClicked()
            R.id.resetButton -> resetButtonClicked()
            R.id.removeButton -> removeButtonClicked()
            R.id.insertButton -> insertButtonClicked()
            R.id.applyButton -> applyButtonClicked()
        }
    }

    /**
     * Opens this same activity again for the matching colours type, with the title extended by the
     * set_colors string; the button is only made visible for Sequential, Flow and Breath.
     */
    private fun setColorsButtonClicked() {
        val intent = Intent(applicationContext, BulbOptionsDetailActivity::class.java)
        title?.let { intent.putExtra("title", "$it - ${getString(R.string.set_colors)}") }
        intent.putExtra("device", device)

        when (bulbOptionType) {
            BulbOptionType.Sequential -> intent.putExtra("bulbOptionType", BulbOptionType.SequentialColors)
            BulbOptionType.Flow -> intent.putExtra("bulbOptionType", BulbOptionType.FlowColors)
            BulbOptionType.Breath -> intent.putExtra("bulbOptionType", BulbOptionType.BreathColors)
            else -> {}
        }

        startActivity(intent)
    }

    /**
     * Speed counterpart of setColorsButtonClicked, using the set_speed string and the matching
     * speed type.
     */
    private fun setSpeedButtonClicked() {
        val intent = Intent(applicationContext, BulbOptionsDetailActivity::class.java)
        title?.let { intent.putExtra("title", "$it - ${getString(R.string.set_speed)}") }
        intent.putExtra("device", device)

        when (bulbOptionType) {
            BulbOptionType.Sequential -> intent.putExtra("bulbOptionType", BulbOptionType.SequentialSpeed)
            BulbOptionType.Flow -> intent.putExtra("bulbOptionType", BulbOptionType.FlowSpeed)
            BulbOptionType.Breath -> intent.putExtra("bulbOptionType", BulbOptionType.BreathSpeed)
            else -> {}
        }

        startActivity(intent)
    }

    /**
     * Restores the default list on screen, then saves with reset set to true, so the request
     * carries an empty string rather than the joined list.
     */
    private fun resetButtonClicked() {
        colorsStr = defaultColors

        colorsStrToColors()

        setColorsByType(true)
    }

    /**
     * Keeps at least one colour. Example: with three colours and index 2 selected, that entry is
     * removed and index 1 becomes selected; removing index 0 keeps index 0, now the former second
     * colour.
     */
    private fun removeButtonClicked() {
        if (colors.size > 1 && colorIndex < colors.size) {
            colors.removeAt(colorIndex)

            if (colorIndex > 0) {
                colorIndex -= 1
            }

            setSelectedColors(colorIndex)
        }
    }

    /**
     * Appends defaultColor and selects it; because a list of 10 still passes the check, the list
     * can grow to 11 entries.
     */
    private fun insertButtonClicked() {
        if (colors.size <= 10) {
            colors.add(defaultColor)

            colorIndex = colors.size - 1

            setSelectedColors(colorIndex)
        }
    }

    private fun applyButtonClicked() {
        // Each type maps to one action: mode types publish their OnOff command with Mqtt.Online,
        // slider and colour-wheel types publish the last value, and colour list types save the
        // list through the API.
        binding.applyButton.disableForAWhile(applicationContext)

        when (bulbOptionType) {
            BulbOptionType.Brightness -> setBrightness()
            BulbOptionType.StaticColor -> setStaticColor()
            BulbOptionType.Sequential -> setSequential()
            BulbOptionType.SequentialColors -> setColorsByType()
            BulbOptionType.SequentialSpeed -> setSequentialSpeed()
            BulbOptionType.Flow -> setFlow()
            BulbOptionType.FlowColors -> setColorsByType()
            BulbOptionType.FlowSpeed -> setFlowSpeed()
            BulbOptionType.Breath -> setBreath()
            BulbOptionType.BreathColors -> setColorsByType()
            BulbOptionType.BreathSpeed -> setBreathSpeed()
            BulbOptionType.Fire -> setFire()
            BulbOptionType.Pulse -> setPulse()
        }
    }

    /**
     * Both wrap their work in runOnUiThread, so they can be called from MQTT callbacks.
     */
    private fun enableAllButtons() {
        runOnUiThread {
            for (button in actionButtons) {
                button.enable(applicationContext)
            }
        }
    }

    private fun disableAllButtons() {
        runOnUiThread {
            for (button in actionButtons) {
                button.disable(applicationContext)
            }
        }
    }

    /**
     * Turns the slider position into the value kept for Apply and the text shown. Brightness uses
     * progress directly; for flow, progress 5978 gives speed 23, stored as "23" and shown as 2.3.
     */
    private fun setSliderValue() {
        when (bulbOptionType) {
            BulbOptionType.Brightness -> {
                brightness = binding.seekBar.progress.toString()

                binding.valueTextView.text = brightness
            }
            BulbOptionType.SequentialSpeed -> {
                // The slider is inverted: a higher progress means a shorter interval.
                val speed = (sequentialMaxSpeed + sequentialMinSpeed - binding.seekBar.progress) * sequentialSpeedCoefficient

                sequentialSpeed = speed.toString()

                // The text divides the stored value back by the coefficient and then by 10: 6000 /
                // 100 / 10 = 6.0.
                binding.valueTextView.text = getString(R.string.QQsec, (speed.toFloat() / sequentialSpeedCoefficient) / 10)
            }
            BulbOptionType.FlowSpeed -> {
                val speed = flowMaxSpeed + flowMinSpeed - binding.seekBar.progress

                flowSpeed = speed.toString()

                binding.valueTextView.text = getString(R.string.QQsec, speed.toFloat() / 10)
            }
            BulbOptionType.BreathSpeed -> {
                val speed = breathMaxSpeed + breathMinSpeed - binding.seekBar.progress

                breathSpeed = speed.toString()

                binding.valueTextView.text = getString(R.string.QQsec, speed.toFloat() / 10)
            }
            else -> {}
        }
    }

    /**
     * Colour list screens show the list, the wheel and the remove and insert buttons, relabel
     * Apply as Save, and then load the stored list.
     */
    private fun setChangeColorsItems() {
        setRecyclerView()

        binding.applyButton.setText(R.string.save)

        binding.recyclerView.visibility = View.VISIBLE
        binding.colorPickerLinearLayout.visibility = View.VISIBLE

        binding.removeInsertButtonsLinearLayout.visibility = View.VISIBLE

        getConfigurations()
    }

    private fun setRecyclerView() {
        // Fills colors with the defaults first, so the list is not empty while the API request is
        // in flight.
        viewManager = LinearLayoutManager(applicationContext, RecyclerView.HORIZONTAL, false)

        colorsAdapter = ColorsAdapter(colors)

        colorsStr = defaultColors

        colorsStrToColors()

        with(binding.recyclerView) {
            setHasFixedSize(true)

            layoutManager = viewManager

            adapter = colorsAdapter
        }

        // Selecting an entry moves the wheel to that colour; the index guard skips positions
        // beyond the list.
        colorsAdapter.onItemClick = { index ->
            colorIndex = index

            if (colorIndex < colors.size) {
                binding.colorPicker.color = colors[colorIndex].toIntColor()
            }
        }
        // Every wheel change overwrites the selected entry with the wheel's hex value and redraws
        // the list, so each slot holds the last wheel colour chosen for it.
        binding.colorPicker.setOnColorChangedListener {
            colors[colorIndex] = binding.colorPicker.color.hexColor

            reloadAdapter()
        }
    }

    /**
     * Replaces the default list with the one stored for this type when the call succeeds and a
     * value is present; otherwise the defaults from setRecyclerView remain.
     */
    private fun getConfigurations() {
        showLoadingView()

        api
            .deviceConfigurationsGetConfigurations(device.deviceKey)
            .enqueue(
                object : BaseCallback<DeviceConfigurationsGetConfigurationsResponse>(this) {
                    override fun onSuccess(responseBody: DeviceConfigurationsGetConfigurationsResponse) {
                        hideLoadingView()

                        val baseResponse = responseBody.baseResponse
                        val configurations = responseBody.configurations

                        if (baseResponse.success) {
                            when (bulbOptionType) {
                                BulbOptionType.SequentialColors -> {
                                    configurations.sequentialColors?.let { colorsStr = it }
                                }
                                BulbOptionType.FlowColors -> {
                                    configurations.flowColors?.let { colorsStr = it }
                                }
                                BulbOptionType.BreathColors -> {
                                    configurations.breathColors?.let { colorsStr = it }
                                }
                                else -> {}
                            }

                            // Runs even when the type's field was null, re-splitting whatever
                            // colorsStr held and resetting the selection to index 0.
                            colorsStrToColors()
                        }
                    }
                }
            )
    }

    /**
     * Joins the list first so colorsStr matches what is on screen; with fewer than two colours it
     * shows an error and sends nothing.
     */
    private fun setColorsByType(reset: Boolean = false) {
        colorsToColorsStr()

        if (colors.size < 2) {
            alert.messageType = EAAlert.MessageType.Error

            alert.setMessage(R.string.at_least_two_colors_must_be_added)

            show(alert)

            return
        }

        showLoadingView()

        // Each colour type calls its own endpoint, and all three share setColorsByTypeResponse.
        when (bulbOptionType) {
            BulbOptionType.SequentialColors -> api
                .deviceConfigurationsSetSequentialColors(
                    device.deviceKey,
                    if (reset) "" else colorsStr
                ).enqueue(
                    object : BaseCallback<BaseResponse>(this) {
                        override fun onSuccess(responseBody: BaseResponse) {
                            setColorsByTypeResponse(responseBody)
                        }
                    }
                )
            BulbOptionType.FlowColors -> api
                .deviceConfigurationsSetFlowColors(
                    device.deviceKey,
                    if (reset) "" else colorsStr
                ).enqueue(
                    object : BaseCallback<BaseResponse>(this) {
                        override fun onSuccess(responseBody: BaseResponse) {
                            setColorsByTypeResponse(responseBody)
                        }
                    }
                )
            BulbOptionType.BreathColors -> api
                .deviceConfigurationsSetBreathColors(
                    device.deviceKey,
                    if (reset) "" else colorsStr
                ).enqueue(
                    object : BaseCallback<BaseResponse>(this) {
                        override fun onSuccess(responseBody: BaseResponse) {
                            setColorsByTypeResponse(responseBody)
                        }
                    }
                )
            else -> {}
        }
    }

    /**
     * On success it publishes ResetConfigurations to the device and shows a success alert whose
     * close finishes the screen; otherwise it shows the message Constants maps from responseCode.
     */
    internal fun setColorsByTypeResponse(baseResponse: BaseResponse) {
        hideLoadingView()

        val responseCode = baseResponse.responseCode

        if (baseResponse.success) {
            client.publishMessage(device, Mqtt.ResetConfigurations.value)

            alert.messageType = EAAlert.MessageType.Success

            alert.setMessage(R.string.colors_changed_successfully)

            alert.onAlertCloseTapped = {
                finish()
            }
        } else {
            alert.setMessage(Constants.shared.getErrorMessage(applicationContext, responseCode))
        }

        show(alert)
    }

    /**
     * An empty colorsStr (a reset list) stands for the default colours.
     */
    internal fun colorsStrToColors() {
        colors.clear()

        // Example: "A,B,C" splits into three entries, and the selection then returns to index 0.
        colors.addAll(colorsStr.ifEmpty { defaultColors }.split(","))

        setSelectedColors(0)
    }

    /**
     * Example: entries A and B build "A,B," and dropLast removes the trailing comma to give "A,B";
     * an empty list gives "".
     */
    private fun colorsToColorsStr() {
        colorsStr = ""

        for (color in colors) {
            colorsStr += "$color,"
        }

        colorsStr = colorsStr.dropLast(1)
    }

    /**
     * The 10 ms post lets RecyclerView lay out after notifyDataSetChanged before it scrolls and
     * looks up the holder. The click is simulated so selection takes the same path as a user tap;
     * if no holder is bound at that position, nothing is clicked.
     */
    private fun setSelectedColors(position: Int) {
        reloadAdapter()

        Handler(Looper.getMainLooper()).postDelayed({
            binding.recyclerView.scrollToPosition(position)

            val viewHolder = binding.recyclerView.findViewHolderForAdapterPosition(position)
            viewHolder?.itemView?.performClick()
        }, 10)
    }

    /**
     * Refills colors in place from a copy, keeping the list object shared with colorsAdapter, then
     * redraws every item.
     */
    private fun reloadAdapter() {
        val colorsKeysTemp: MutableList<String> = mutableListOf()
        colorsKeysTemp.addAll(colors)

        colors.clear()
        colors.addAll(colorsKeysTemp)

        colorsAdapter.notifyDataSetChanged()
    }

    /**
     * Each setter appends its value to a command prefix from Mqtt; for example, brightness "100"
     * is sent as SetBrightness.value followed by "100".
     */
    private fun setBrightness() {
        client.publishMessage(device, Mqtt.SetBrightness.value + brightness)
    }

    private fun setStaticColor() {
        client.publishMessage(device, Mqtt.SetColor.value + binding.colorPicker.color.hexColor)
    }

    /**
     * Mode commands take Mqtt.Online.value as their argument; this screen sends no other value for
     * them.
     */
    private fun setSequential() {
        client.publishMessage(device, Mqtt.SetSequentialOnOff.value + Mqtt.Online.value)
    }

    private fun setSequentialSpeed() {
        client.publishMessage(device, Mqtt.SetSequentialSpeed.value + sequentialSpeed)
    }

    private fun setFlow() {
        client.publishMessage(device, Mqtt.SetFlowOnOff.value + Mqtt.Online.value)
    }

    private fun setFlowSpeed() {
        client.publishMessage(device, Mqtt.SetFlowSpeed.value + flowSpeed)
    }

    private fun setBreath() {
        client.publishMessage(device, Mqtt.SetBreathOnOff.value + Mqtt.Online.value)
    }

    private fun setBreathSpeed() {
        client.publishMessage(device, Mqtt.SetBreathSpeed.value + breathSpeed)
    }

    private fun setFire() {
        client.publishMessage(device, Mqtt.SetFireOnOff.value + Mqtt.Online.value)
    }

    private fun setPulse() {
        client.publishMessage(device, Mqtt.SetPulseOnOff.value + Mqtt.Online.value)
    }

    /**
     * Asks the bulb for the value this screen edits; types without a slider or wheel request
     * nothing.
     */
    private fun subAckReceived() {
        when (bulbOptionType) {
            BulbOptionType.Brightness -> client.publishMessage(device, Mqtt.GetBrightness.value)
            BulbOptionType.StaticColor -> client.publishMessage(device, Mqtt.GetColor.value)
            BulbOptionType.SequentialSpeed -> client.publishMessage(device, Mqtt.GetSequentialSpeed.value)
            BulbOptionType.FlowSpeed -> client.publishMessage(device, Mqtt.GetFlowSpeed.value)
            BulbOptionType.BreathSpeed -> client.publishMessage(device, Mqtt.GetBreathSpeed.value)
            else -> {}
        }
    }

    /**
     * Accepts only replies that carry the prefix for the current type and split into exactly two
     * parts on Mqtt.Separator; everything else is ignored. Numbers go through toFloat first, so
     * "42.0" becomes 42, while a non-numeric part makes toFloat throw.
     */
    private fun messageArrived(message: String) {
        when (bulbOptionType) {
            BulbOptionType.Brightness -> {
                if (message.startsWith(Mqtt.GetBrightness.value)) {
                    val messageParts = message.split(Mqtt.Separator.value)

                    if (messageParts.size == 2) {
                        val value = messageParts[1].toFloat().toInt()

                        binding.seekBar.progress = value

                        setSliderValue()
                    }
                }
            }
            BulbOptionType.StaticColor -> {
                if (message.startsWith(Mqtt.GetColor.value)) {
                    val messageParts = message.split(Mqtt.Separator.value)

                    if (messageParts.size == 2) {
                        val value = messageParts[1]

                        binding.colorPicker.color = value.toIntColor()
                    }
                }
            }
            BulbOptionType.SequentialSpeed -> {
                if (message.startsWith(Mqtt.GetSequentialSpeed.value)) {
                    val messageParts = message.split(Mqtt.Separator.value)

                    if (messageParts.size == 2) {
                        val value = messageParts[1].toFloat().toInt()

                        // Reverses the publish scaling: a reported 6000 becomes 60 and is placed
                        // at 6000 + 1 - 60 = 5941.
                        binding.seekBar.progress = sequentialMaxSpeed + sequentialMinSpeed - (value / sequentialSpeedCoefficient)

                        setSliderValue()
                    }
                }
            }
            BulbOptionType.FlowSpeed -> {
                if (message.startsWith(Mqtt.GetFlowSpeed.value)) {
                    val messageParts = message.split(Mqtt.Separator.value)

                    if (messageParts.size == 2) {
                        val value = messageParts[1].toFloat().toInt()

                        // A reported 23 is placed at 6000 + 1 - 23 = 5978, the flow default
                        // position.
                        binding.seekBar.progress = flowMaxSpeed + flowMinSpeed - value

                        setSliderValue()
                    }
                }
            }
            BulbOptionType.BreathSpeed -> {
                if (message.startsWith(Mqtt.GetBreathSpeed.value)) {
                    val messageParts = message.split(Mqtt.Separator.value)

                    if (messageParts.size == 2) {
                        val value = messageParts[1].toFloat().toInt()

                        // Same inversion for breath, without any coefficient.
                        binding.seekBar.progress = breathMaxSpeed + breathMinSpeed - value

                        setSliderValue()
                    }
                }
            }
            else -> {}
        }
    }
}
