/*
 * Lets one screen edit whichever single value the launching intent's screenType names: app PIN,
 * shared user, device or button name, account name or password, device Wi-Fi password, device
 * timings, device type or notification switch, account deletion or password reset. onCreate reads
 * the extras, shows only the inputs that type needs and, for device settings, starts fetching the
 * current values. The save button goes to onClick, which reads the trimmed inputs and hands them
 * to one validation method per type. Each method either shows an error on the shared alert or
 * enqueues an api call whose result is left to a callback object given this activity.
 */
package com.ea.easmart.ui.common

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.ea.easmart.R
import com.ea.easmart.databinding.ActivityEditValueBinding
import com.ea.easmart.enums.DeviceType
import com.ea.easmart.enums.EditValueScreenType
import com.ea.easmart.enums.Keys
import com.ea.easmart.enums.LoginScreenType
import com.ea.easmart.enums.WhichTime
import com.ea.easmart.extensions.isValidEmail
import com.ea.easmart.extensions.onlyNumbers
import com.ea.easmart.extensions.secondToMillisecond
import com.ea.easmart.extensions.setMaxLength
import com.ea.easmart.helpers.Helper
import com.ea.easmart.managers.MqttClient
import com.ea.easmart.models.DeviceList
import com.ea.easmart.objects.User
import com.ea.easmart.ui.base.BaseActivity
import com.ea.easmart.ui.custom.alert.EAAlert.MessageType

class EditValueActivity : BaseActivity(), View.OnClickListener {

    /**
     * Internal rather than private, so it can be reached from elsewhere in the module.
     */
    internal lateinit var binding: ActivityEditValueBinding
    /**
     * Set once in onCreate from the required "screenType" extra; both onCreate and onClick branch
     * on it.
     */
    private lateinit var screenType: EditValueScreenType
    lateinit var user: User
    /**
     * Null when the intent carries no "device" extra; every device-based screen dereferences it
     * with !!, so those screens need that extra.
     */
    var device: DeviceList? = null
    /**
     * Button number for the ChangeButtonNames screen; when null, that screen shows no input and
     * save does nothing.
     */
    private var anyNumber: Int? = null
    /**
     * Only the AddNewUser screen updates this, through phonemailView's screenTypeUpdated; addUser
     * uses it to choose between the formatted phone number and the typed text.
     */
    private var isPhoneNumber = false

    // Country picker launcher
    private var countryPickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Only a RESULT_OK return refreshes the country button, so backing out of the picker
            // leaves it as it was.
            binding.phonemailView.updateCountryCodeButton()
        }
    }

    /**
     * Built on first access; onCreate reaches it only when a device was passed, so no client
     * exists otherwise.
     */
    internal val client: MqttClient by lazy {
        MqttClient(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditValueBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The cast has no null fallback, so starting this screen without a "screenType" extra
        // fails here.
        screenType = intent.getSerializableExtra("screenType") as EditValueScreenType
        // The extra is read once for the null test and again for the value.
        if (intent.getSerializableExtra("device") != null) device = intent.getSerializableExtra("device") as DeviceList
        if (intent.getSerializableExtra("anyNumber") != null) anyNumber = intent.getSerializableExtra("anyNumber") as Int

        setScreenTitle(screenType.title)

        // user stays uninitialised when nobody is signed in. Saving a name or deleting the account
        // reads it, so those steps need a signed-in user.
        if (User.shared.user != null) user = User.shared.user!!

        // This assignment is what first builds the lazy client and gives it the device.
        if (device != null) client.device = device!!

        // One branch for each screen type; a branch only changes the views and fetches that its
        // own screen uses.
        when (screenType) {
            EditValueScreenType.AddAppPassword -> {
                binding.firstEditText.visibility = View.VISIBLE
                binding.secondEditText.visibility = View.VISIBLE
                binding.firstEditText.hint = getString(R.string.password)
                binding.secondEditText.hint = getString(R.string.password_again)
                binding.firstEditText.transformationMethod = PasswordTransformationMethod.getInstance()
                binding.secondEditText.transformationMethod = PasswordTransformationMethod.getInstance()
                // onlyNumbers is given the activity's assets.
                binding.firstEditText.onlyNumbers(assets)
                binding.secondEditText.onlyNumbers(assets)
                // The six-character limit matches the exact-length test in addAppPassword, so the
                // limit and that check agree.
                binding.firstEditText.setMaxLength(6)
                binding.secondEditText.setMaxLength(6)
            }

            EditValueScreenType.AddNewUser -> {
                binding.phonemailView.visibility = View.VISIBLE
                binding.phonemailView.editText.hint = getString(R.string.email_or_phone_number_or_apple_id)
                // The same phone-or-email view is used for both input modes; isPhoneNumber records
                // which mode was last chosen.
                binding.saveButton.text = getString(R.string.add)

                // Open the country picker when the country button is tapped
                binding.phonemailView.countryButtonTapped = {
                    val intent = Intent(this, CountryPickerActivity::class.java)
                    countryPickerLauncher.launch(intent)
                }

                // Listen for screen type changes
                binding.phonemailView.screenTypeUpdated = { screenType ->
                    isPhoneNumber = screenType == LoginScreenType.Phone
                }
            }

            EditValueScreenType.ChangeDeviceName -> {
                binding.firstEditText.visibility = View.VISIBLE
                binding.firstEditText.hint = getString(R.string.device_name)
                // The current name is prefilled; this branch needs a device, or the !! fails.
                binding.firstEditText.setText(device!!.deviceName)
                binding.firstEditText.setMaxLength(32)
            }

            EditValueScreenType.ChangeButtonNames -> {
                if (anyNumber != null) {
                    binding.firstEditText.visibility = View.VISIBLE
                    // The default title is used as the hint, with the button number filled into
                    // the string's placeholder.
                    binding.firstEditText.hint = String.format(getString(R.string.default_button_titleQQ), anyNumber!!)

                    // Buton title'ını device.Buttons'dan al
                    val button = device!!.buttons?.find { it.buttonNumber == anyNumber }
                    // A button with no saved title, or no matching button, leaves the field empty
                    // so only the hint shows.
                    button?.buttonTitle?.let {
                        binding.firstEditText.setText(it)
                    }

                    // Titles are capped at 24 characters; changeButtonName does no further check,
                    // so an empty title is sent as it is.
                    binding.firstEditText.setMaxLength(24)
                }
            }

            EditValueScreenType.ChangeName -> {
                binding.firstEditText.visibility = View.VISIBLE
                binding.secondEditText.visibility = View.VISIBLE
                binding.firstEditText.hint = getString(R.string.name)
                binding.secondEditText.hint = getString(R.string.surname)
                // The safe call lets these fields stay empty when nobody is signed in.
                binding.firstEditText.setText(User.shared.user?.name)
                binding.secondEditText.setText(User.shared.user?.surname)
            }

            EditValueScreenType.ChangePassword -> {
                binding.firstEditText.visibility = View.VISIBLE
                binding.secondEditText.visibility = View.VISIBLE
                binding.firstEditText.hint = getString(R.string.password)
                binding.secondEditText.hint = getString(R.string.password_again)
                binding.firstEditText.transformationMethod = PasswordTransformationMethod.getInstance()
                binding.secondEditText.transformationMethod = PasswordTransformationMethod.getInstance()
            }

            EditValueScreenType.ChangeWiFiPassword -> {
                binding.firstTextView.visibility = View.VISIBLE
                binding.firstEditText.visibility = View.VISIBLE
                binding.secondEditText.visibility = View.VISIBLE
                binding.firstEditText.hint = getString(R.string.device_new_wifi_password)
                binding.secondEditText.hint = getString(R.string.device_new_wifi_password_again)
                binding.firstEditText.transformationMethod = PasswordTransformationMethod.getInstance()
                binding.secondEditText.transformationMethod = PasswordTransformationMethod.getInstance()
                // The eight-character cap matches the exact-length check in changeWiFiPassword.
                binding.firstEditText.setMaxLength(8)
                binding.secondEditText.setMaxLength(8)

                // Uses the default Time1 argument.
                getConfigurations()
            }

            EditValueScreenType.ChangePowerOnTime -> {
                binding.firstEditText.visibility = View.VISIBLE
                binding.firstEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                binding.firstEditText.hint = getString(R.string.power_on_time_second)

                // This screen fetches with Time1, the same slot that changePowerOnTime saves to.
                getConfigurations(time = WhichTime.Time1)
            }

            EditValueScreenType.DeleteMyAccount -> {
                binding.firstEditText.visibility = View.VISIBLE
                binding.firstEditText.hint = getString(R.string.password)
                binding.firstEditText.transformationMethod = PasswordTransformationMethod.getInstance()
                binding.saveButton.text = getString(R.string.delete_my_account)
            }

            EditValueScreenType.DeviceType -> {
                binding.firstSwitchLinearLayout.visibility = View.VISIBLE
                binding.firstSwitchTextView.text = getString(R.string.token_payment)

                getConfigurations()
            }

            EditValueScreenType.ForgotPassword -> {
                binding.firstEditText.visibility = View.VISIBLE
                binding.firstEditText.hint = getString(R.string.email)
                binding.saveButton.text = getString(R.string.send_email)
            }

            EditValueScreenType.RelayPowerOffTime -> {
                binding.firstEditText.visibility = View.VISIBLE
                binding.firstEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                binding.firstEditText.hint = getString(R.string.relay_power_off_time_second)

                // The power-off screen fetches and later saves the Time2 slot, unlike the two
                // power-on screens.
                getConfigurations(time = WhichTime.Time2)
            }

            EditValueScreenType.RelayPowerOnTime -> {
                binding.firstEditText.visibility = View.VISIBLE
                binding.firstEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                binding.firstEditText.hint = getString(R.string.relay_power_on_time_second)

                getConfigurations(time = WhichTime.Time1)
            }

            EditValueScreenType.DeviceNotificationSettings -> {
                binding.firstSwitchLinearLayout.visibility = View.VISIBLE
                binding.firstSwitchTextView.text = getString(R.string.trigger_on_off_notifications)
                // This is the only branch that fetches notification settings instead of device
                // configurations.
                getNotificationSettings()
            }
        }

        // A single listener serves every screen type, and onClick dispatches on screenType.
        binding.saveButton.setOnClickListener(this)
    }

    /**
     * Every input is read and trimmed whatever the screen type, then only the values that type
     * uses are passed on.
     */
    override fun onClick(v: View) {
        // The keyboard is hidden before any alert or loading view appears.
        hideKeyboard()

        val email = binding.phonemailView.editText.text.toString().trim()
        val firstEditText = binding.firstEditText.text.toString().trim()
        val secondEditText = binding.secondEditText.text.toString().trim()

        when (screenType) {
            EditValueScreenType.AddAppPassword -> addAppPassword(firstEditText, secondEditText)
            EditValueScreenType.AddNewUser -> addUser(email)
            EditValueScreenType.ChangeDeviceName -> changeDeviceName(firstEditText)
            EditValueScreenType.ChangeButtonNames -> {
                // The button number is sent as a string; with no number nothing happens on save.
                if (anyNumber != null) changeButtonName(anyNumber!!.toString(), firstEditText)
            }

            EditValueScreenType.ChangeName -> changeName(firstEditText, secondEditText)
            EditValueScreenType.ChangePassword -> changePassword(firstEditText, secondEditText)
            EditValueScreenType.ChangeWiFiPassword -> changeWiFiPassword(firstEditText, secondEditText)
            EditValueScreenType.ChangePowerOnTime -> changePowerOnTime(firstEditText)
            EditValueScreenType.DeleteMyAccount -> deleteMyAccount(firstEditText)
            // The switch is sent as "1" when on and "0" when off.
            EditValueScreenType.DeviceType -> setDeviceConfigurationsState(if (binding.firstSwitchCompat.isChecked) "1" else "0")
            EditValueScreenType.ForgotPassword -> forgotPassword(firstEditText)
            // Unlike ChangePowerOnTime, these relay times have no range check; setTime only
            // rejects an empty converted string.
            EditValueScreenType.RelayPowerOffTime -> setTime(firstEditText.secondToMillisecond(), whichTime = WhichTime.Time2)
            EditValueScreenType.RelayPowerOnTime -> setTime(firstEditText.secondToMillisecond(), whichTime = WhichTime.Time1)
            // The switch state is read inside updateNotificationSettings, so no input value is
            // passed here.
            EditValueScreenType.DeviceNotificationSettings -> {
                updateNotificationSettings()
            }
        }
    }

    /**
     * The requested time slot is passed to the callback along with the activity; the device must
     * be set.
     */
    private fun getConfigurations(time: WhichTime = WhichTime.Time1) {
        showLoadingView()

        val call = api.deviceConfigurationsGetConfigurations(device!!.deviceKey)
        // enqueue runs the request asynchronously, so the loading view stays up until the callback
        // handles the result.
        call.enqueue(EditValueGetConfigurationsCallback(editValueActivity = this, whichTime = time))
    }

    private fun getNotificationSettings() {
        showLoadingView()

        val call = api.notificationSettingsGet(device!!.deviceKey)
        call.enqueue(EditValueGetNotificationSettingsCallback(editValueActivity = this))
    }

    /**
     * Stored only in local preferences, with no network call. Checks run in order: empty, then
     * exact length, then match. "12345" fails on length; "123456" against "123457" fails on match.
     */
    private fun addAppPassword(newPassword: String, againNewPassword: String) {
        // Each validation alert starts as an error; only the success path switches the type.
        alert.messageType = MessageType.Error

        if (newPassword.isEmpty() || againNewPassword.isEmpty()) {
            alert.setMessage(R.string.please_fill_all_fields)
            show(alert)
        } else if (newPassword.length != 6) {
            alert.setMessage(R.string.password_must_be_six_characters)
            show(alert)
        } else if (newPassword != againNewPassword) {
            alert.setMessage(R.string.passwords_not_matching)
            show(alert)
        } else {
            // Written under Keys.AppPassword; the last value saved replaces any earlier one.
            Helper.shared.setPreferences(this, Keys.AppPassword, newPassword)

            alert.messageType = MessageType.Success
            alert.setMessage(R.string.app_password_added_successfully)
            // Closing the success alert leaves the screen; the error alerts keep it open for
            // another try.
            alert.onAlertCloseTapped = {
                finish()
            }

            show(alert)
        }
    }

    /**
     * Only emptiness is checked here, with no email or phone format test.
     */
    private fun addUser(email: String) {
        alert.messageType = MessageType.Error

        if (email.isEmpty()) {
            alert.setMessage(R.string.please_fill_all_fields)
            show(alert)
        } else {
            showLoadingView()

            // In phone mode the view's phoneNumber is sent instead of the raw text read in
            // onClick.
            val phoneNumber = if (isPhoneNumber) binding.phonemailView.phoneNumber else email
            val call = api.deviceAddUser(device!!.deviceKey, phoneNumber)
            call.enqueue(EditValueAddUserCallback(this))
        }
    }

    private fun changeButtonName(buttonNumber: String, buttonTitle: String) {
        alert.messageType = MessageType.Error

        showLoadingView()

        val call = api.deviceConfigurationsSetButtonTitle(device!!.deviceKey, buttonNumber, buttonTitle)
        call.enqueue(EditValueChangeButtonNameCallback(editValueActivity = this))
    }

    /**
     * Only emptiness is checked; length is already capped at 32 by the field.
     */
    private fun changeDeviceName(newDeviceName: String) {
        alert.messageType = MessageType.Error

        if (newDeviceName.isEmpty()) {
            alert.setMessage(R.string.please_fill_all_fields)
            show(alert)
        } else {
            showLoadingView()

            val call = api.deviceChangeName(device!!.deviceKey, newDeviceName)
            call.enqueue(EditValueChangeDeviceNameCallback(this))
        }
    }

    /**
     * Both name and surname are required, and the new values are passed to the callback with the
     * activity.
     */
    private fun changeName(newName: String, newSurname: String) {
        alert.messageType = MessageType.Error

        if (newName.isEmpty() || newSurname.isEmpty()) {
            alert.setMessage(R.string.please_fill_all_fields)
            show(alert)
        } else {
            showLoadingView()

            val call = api.userChangeName(newName, newSurname)
            call.enqueue(EditValueChangeNameCallback(this, newName, newSurname))
        }
    }

    /**
     * Account passwords need at least six characters, unlike the exact six for the app password.
     * "abc12" fails on length; "abc123" against "abc124" fails on match.
     */
    private fun changePassword(newPassword: String, againNewPassword: String) {
        alert.messageType = MessageType.Error

        if (newPassword.isEmpty() || againNewPassword.isEmpty()) {
            alert.setMessage(R.string.please_fill_all_fields)
            show(alert)
        } else if (newPassword.length < 6) {
            alert.setMessage(R.string.password_must_be_at_least)
            show(alert)
        } else if (newPassword != againNewPassword) {
            alert.setMessage(R.string.passwords_not_matching)
            show(alert)
        } else {
            showLoadingView()

            val call = api.userChangePassword(newPassword)
            call.enqueue(EditValueChangePasswordCallback(this, newPassword))
        }
    }

    /**
     * Device Wi-Fi passwords must be exactly eight characters, so "1234567" fails on length even
     * when both fields match.
     */
    private fun changeWiFiPassword(newWiFiPassword: String, againNewWiFiPassword: String) {
        alert.messageType = MessageType.Error

        if (newWiFiPassword.isEmpty() || againNewWiFiPassword.isEmpty()) {
            alert.setMessage(R.string.please_fill_all_fields)
            show(alert)
        } else if (newWiFiPassword.length != 8) {
            alert.setMessage(R.string.device_wifi_password_must_be_eight_characters)
            show(alert)
        } else if (newWiFiPassword != againNewWiFiPassword) {
            alert.setMessage(R.string.passwords_not_matching)
            show(alert)
        } else {
            showLoadingView()

            val call = api.deviceConfigurationsSetWiFiPassword(device!!.deviceKey, newWiFiPassword)
            call.enqueue(EditValueChangeWiFiPasswordCallback(this))
        }
    }

    /**
     * Works in two steps: an empty password gives an error, otherwise a confirmation with both
     * buttons is shown, and only its positive button starts deletion. The same alert object is
     * reused, so the button flags are reset at the start of every call.
     */
    private fun deleteMyAccount(password: String) {
        alert.isPositiveButtonHidden = true
        alert.isNegativeButtonHidden = true
        alert.messageType = MessageType.Error

        if (password.isEmpty()) {
            alert.setMessage(R.string.please_fill_all_fields)
            show(alert)
        } else {
            // The account identifier is read from user when save is tapped, before the
            // confirmation appears; user must be initialised by then.
            val email = user.email
            alert.setMessage(R.string.do_you_really_want_to_delete_your_account)
            alert.isPositiveButtonHidden = false
            alert.isNegativeButtonHidden = false
            alert.messageType = MessageType.None
            // Before deleting, the positive button hides both buttons again and sets the error
            // type, so any later alert on this object appears that way.
            alert.onPositiveButtonTapped = {
                alert.isPositiveButtonHidden = true
                alert.isNegativeButtonHidden = true
                alert.messageType = MessageType.Error

                if (email!!.isValidEmail) {
                    emailDelete(email, password)

                } else {
                    // Anything that is not a valid email is treated as a phone number with its
                    // plus signs removed, so "+123456" is sent as "123456".
                    phoneDelete(email.replace("+", ""), password)
                }
            }
            // Declining the confirmation closes the screen instead of just dismissing the alert.
            alert.onNegativeButtonTapped = {
                finish()
            }

            show(alert)
        }
    }

    /**
     * Called only from the confirmation handler once the identifier has passed as a valid email.
     */
    private fun emailDelete(email: String, password: String) {
        showLoadingView()

        val call = api.delete(email, password)
        call.enqueue(EditValueEmailDeleteCallback(this))
    }

    /**
     * Checks emptiness first, then email format; only an address that passes both is sent.
     */
    private fun forgotPassword(email: String) {
        alert.messageType = MessageType.Error

        if (email.isEmpty()) {
            alert.setMessage(R.string.please_fill_all_fields)
            show(alert)
        } else if (!email.isValidEmail) {
            alert.setMessage(R.string.please_enter_a_valid_email)
            show(alert)
        } else {
            showLoadingView()

            val call = api.forgotPassword(email)
            call.enqueue(EditValueForgotPasswordCallback(this))
        }
    }

    /**
     * The phone number arrives here with its plus signs already removed.
     */
    private fun phoneDelete(phone: String, password: String) {
        showLoadingView()

        val call = api.phoneDelete(phone, password)
        call.enqueue(EditValuePhoneDeleteCallback(this))
    }

    /**
     * The allowed seconds depend on the device type, and any other type keeps 0 to 1000. For a
     * SmartBuildingDoor, "6" is outside 0.5 to 5.0 and shows the bounds, "3" is saved to Time1,
     * and text that does not parse as a number shows nothing. Nothing happens without a device.
     */
    private fun changePowerOnTime(time: String) {
        var range = 0.0..1000.0
        val value = time.toDoubleOrNull()

        if (device != null) {
            if (device!!.deviceType == DeviceType.SmartBuildingDoor.deviceType) {
                range = 0.5..5.0
            } else if (device!!.deviceType == DeviceType.SmartBuildingDoorMaster.deviceType) {
                range = 2.0..25.0
            } else if (device!!.deviceType == DeviceType.SmartGardenDoor.deviceType || device!!.deviceType == DeviceType.SmartShutter.deviceType || device!!.deviceType == DeviceType.SmartShutterPro.deviceType) {
                range = 5.0..120.0
            } else if (device!!.deviceType == DeviceType.SmartRemoteControl.deviceType || device!!.deviceType == DeviceType.SmartRemoteControlMaster.deviceType) {
                range = 0.1..2.0
            }

            if (value != null) {
                if (range.contains(value)) {
                    setTime(time.secondToMillisecond(), whichTime = WhichTime.Time1)
                } else {
                    alert.messageType = MessageType.Error
                    // The range ends fill the message's placeholders, and closing the alert clears
                    // the rejected input.
                    alert.setMessage(getString(R.string.please_enter_a_valid_time_between_intervals, range.start, range.endInclusive))
                    alert.onAlertCloseTapped = { binding.firstEditText.setText(null) }

                    show(alert)
                }
            }
        }
    }

    /**
     * The state string comes from onClick as "1" or "0" from the switch.
     */
    private fun setDeviceConfigurationsState(state: String) {
        showLoadingView()

        val call = api.deviceConfigurationsSetState(device!!.deviceKey, state)
        call.enqueue(SetDeviceConfigurationsStateCallback(editValueActivity = this))
    }

    private fun updateNotificationSettings() {
        showLoadingView()

        // Here an off switch sends an empty string, not "0" as the DeviceType screen does.
        val call = api.notificationSettingsUpdate(device!!.deviceKey, if (binding.firstSwitchCompat.isChecked) "1" else "")
        call.enqueue(UpdateNotificationSettingsCallback(editValueActivity = this))
    }

    /**
     * Sends only the slot chosen by whichTime and passes null for the other, so Time2 gives the
     * call (null, time).
     */
    private fun setTime(time: String, whichTime: WhichTime) {
        alert.messageType = MessageType.Error

        if (time.isEmpty()) {
            alert.setMessage(R.string.please_fill_all_fields)
            show(alert)
        } else {
            showLoadingView()

            val call = api.deviceConfigurationsSetTime(device!!.deviceKey, if (whichTime == WhichTime.Time1) time else null, if (whichTime == WhichTime.Time2) time else null)
            call.enqueue(SetTimeCallback(this))
        }
    }
}
