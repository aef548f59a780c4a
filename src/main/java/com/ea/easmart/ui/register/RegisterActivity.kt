/*
 * Drives registration and SMS login for four screen modes: email sign-up, phone sign-up, SMS
 * login, and setting a password after SMS login. onCreate reads the mode and any phone data from
 * the intent extras and lays out the form, and register() later dispatches to one handler per
 * mode. Phone flows first go through getCode, which stores the number in phone and asks
 * PhoneNumberAuthManager to send a code. The handlers then verify that code and pass the returned
 * user's uid to the backend api. A successful phone login replaces the stored authenticated user
 * and closes the screen, while an SMS login answered with 1005 reopens this activity in
 * SmsPassword mode with the phone and uid.
 */
package com.ea.easmart.ui.register

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.ea.easmart.R
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.databinding.ActivityRegisterBinding
import com.ea.easmart.enums.Keys
import com.ea.easmart.enums.LoginScreenType
import com.ea.easmart.enums.LoginType
import com.ea.easmart.extensions.disable
import com.ea.easmart.extensions.formatAsTime
import com.ea.easmart.extensions.isValidEmail
import com.ea.easmart.extensions.isValidPhoneNumber
import com.ea.easmart.extensions.setEnabledWithColor
import com.ea.easmart.helpers.Constants
import com.ea.easmart.helpers.Helper
import com.ea.easmart.managers.PhoneNumberAuthManager
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.models.LoginResponse
import com.ea.easmart.objects.User
import com.ea.easmart.ui.base.BaseActivity
import com.ea.easmart.ui.common.CountryPickerActivity
import com.ea.easmart.ui.common.WebViewActivity
import com.ea.easmart.ui.custom.alert.EAAlert
import com.ea.easmart.ui.main.MainActivity

/**
 * Implements View.OnClickListener itself, so the register and get-code buttons share one onClick
 * that routes by view id.
 */
class RegisterActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityRegisterBinding
    /**
     * Selects which handler register() runs. It defaults to Email unless the screenType extra
     * overrides it, and the phonemailView callback can change it later.
     */
    private var screenType = LoginScreenType.Email
    /**
     * Set only from the phoneNumber extra and read only by smsRegister, which stops without a
     * message when it is null.
     */
    private var phoneNumber: String? = null
    /**
     * The uid from a verified SMS login, passed in by the extra. In SmsPassword mode it is sent as
     * the second password argument of api.phoneRegister.
     */
    private var phoneNumberPassword2 = ""
    /**
     * Created at the end of onCreate. onDestroy cancels it, so it relies on onCreate having
     * reached that point.
     */
    private lateinit var timer: CountDownTimer
    /**
     * Registered while the activity is constructed, because the Activity Result API requires
     * registration before the activity starts. On RESULT_OK the view redraws its country code
     * button.
     */
    private val countryPickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                binding.phonemailView.updateCountryCodeButton()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setScreenTitle(R.string.register)

        // Each extra is copied only when present, so absent extras keep the field defaults. A
        // screenType extra that is not a LoginScreenType would throw on the cast.
        if (intent.getSerializableExtra("screenType") != null) {
            screenType = intent.getSerializableExtra("screenType") as LoginScreenType
        }
        if (intent.getStringExtra("phoneNumber") != null) {
            phoneNumber = intent.getStringExtra("phoneNumber")
        }
        if (intent.getStringExtra("phoneNumberPassword2") != null) {
            phoneNumberPassword2 = intent.getStringExtra("phoneNumberPassword2")!!
        }

        binding.registerButton.setOnClickListener(this)
        binding.getCodeButton.setOnClickListener(this)
        binding.phonemailView.countryButtonTapped = {
            countryPickerLauncher.launch(Intent(this, CountryPickerActivity::class.java))
        }
        // Switching the input between email and phone also switches screenType, so register()
        // follows the kind of input shown. The code row is visible only for non-Email types.
        binding.phonemailView.screenTypeUpdated = {
            screenType = it
            binding.getCodeContainerLinearLayout.visibility = if (it == LoginScreenType.Email) View.GONE else View.VISIBLE
        }

        when (screenType) {
            LoginScreenType.Email, LoginScreenType.Phone -> {
                setPdplCheckBoxAndText()
                // The button starts disabled and only the checkbox listener below toggles it, so
                // Email and Phone sign-up need the box ticked.
                binding.registerButton.disable(applicationContext)
                binding.pdplCheckboxLinearLayout.visibility = View.VISIBLE
                binding.pdplCheckBox.setOnCheckedChangeListener { _, isChecked ->
                    binding.registerButton.setEnabledWithColor(applicationContext, isChecked)
                }
            }
            // SMS login needs no password, only phone and code, and the button reads as login.
            LoginScreenType.Sms -> {
                setScreenTitle(R.string.login_with_sms)
                binding.getCodeContainerLinearLayout.visibility = View.VISIBLE
                binding.passwordEditText.visibility = View.GONE
                binding.passwordAgainEditText.visibility = View.GONE
                binding.phonemailView.isOnlyPhoneNumber = true
                binding.phonemailView.editText.hint = getString(R.string.phone_number)
                binding.registerButton.text = getString(R.string.login)
            }
            // The phone number arrives through the extras in this mode, so the input view is
            // hidden and only the two password fields remain.
            LoginScreenType.SmsPassword -> {
                binding.phonemailView.visibility = View.GONE
            }
        }

        // Runs 180000 ms with 1000 ms ticks, a three-minute countdown shown on the get-code
        // button. When it finishes, the button is re-enabled with its normal label.
        timer = object : CountDownTimer(180000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                binding.getCodeButton.text = millisUntilFinished.formatAsTime()
            }

            override fun onFinish() {
                binding.getCodeButton.isEnabled = true
                binding.getCodeButton.text = getString(R.string.get_code)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Closes this screen once a user is logged in, unless an app password is set and
        // MainActivity has not marked the local login yet. With no app password, a logged-in user
        // always closes it.
        if (User.shared.isLoggedIn()) {
            val appPassword = Helper.shared.getPreferences(this, Keys.AppPassword)
            if (appPassword.isNullOrEmpty() || MainActivity.localLoggedIn) finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    /**
     * The number a code was last requested for. Only getCode sets it, and phoneRegister and
     * smsLogin check and send this value rather than the current text in the input.
     */
    var phone: String = ""

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.registerButton -> register()
            R.id.getCodeButton -> getCode()
        }
    }

    private fun getCode() {
        // Stores the number before validating it, so an invalid entry still replaces the previous
        // phone value.
        phone = binding.phonemailView.phoneNumber
        if (!phone.isValidPhoneNumber) {
            alert.setMessage(R.string.please_enter_a_valid_phone_number)
            show(alert)
            return
        }
        showLoadingView()
        PhoneNumberAuthManager.shared.startAuth(
            activity = this,
            phoneNumber = phone,
        ) { authType, exception ->
            hideLoadingView()
            // The timer starts for every outcome, Failed included, which keeps the get-code button
            // disabled until the countdown ends.
            startTimer()

            // update UI
            when (authType) {
                // Nothing to update for a sent or already verified code; the user types the code
                // and taps register.
                PhoneNumberAuthManager.AuthType.CodeSent, PhoneNumberAuthManager.AuthType.Verified -> {
                }

                PhoneNumberAuthManager.AuthType.Failed -> {
                    // A failure without an exception shows no alert and just leaves the callback.
                    val message = exception?.localizedMessage ?: return@startAuth
                    alert.setMessage(message)
                    show(alert)
                }
            }
        }
    }

    private fun register() {
        hideKeyboard()
        // Reset to Error on each tap because the shared alert keeps its type, and emailRegister
        // switches it to Success after a successful sign-up.
        alert.messageType = EAAlert.MessageType.Error
        // register/login account
        when (screenType) {
            LoginScreenType.Email -> emailRegister()
            LoginScreenType.Phone -> phoneRegister()
            LoginScreenType.Sms -> smsLogin()
            LoginScreenType.SmsPassword -> smsRegister()
        }
    }

    private fun emailRegister() {
        val email = binding.phonemailView.editText.text.toString().trim()
        val password = binding.passwordEditText.text.toString().trim()
        val password2 = binding.passwordAgainEditText.text.toString().trim()

        // Checks run in order and stop at the first failing one, each with its own alert. Values
        // are trimmed first, so a password typed as "  abcde " counts as 5 characters and fails
        // the 6-character minimum.
        if (email.isEmpty() || password.isEmpty() || password2.isEmpty()) {
            alert.setMessage(R.string.please_fill_all_fields)
            show(alert)
            return
        }

        if (!email.isValidEmail) {
            alert.setMessage(R.string.please_enter_a_valid_email)
            show(alert)
            return
        }

        if (password.length < 6) {
            alert.setMessage(R.string.password_must_be_at_least)
            show(alert)
            return
        }

        if (password != password2) {
            alert.setMessage(R.string.passwords_not_matching)
            show(alert)
            return
        }

        showLoadingView()

        // On success, the activity closes only when the user dismisses the success alert. A failed
        // response is turned into text from its response code through Constants.
        api.register(email, password).enqueue(object : BaseCallback<BaseResponse>(this) {
            override fun onSuccess(data: BaseResponse) {
                hideLoadingView()
                val responseCode = data.responseCode
                if (data.success) {
                    alert.messageType = EAAlert.MessageType.Success
                    alert.setMessage(R.string.registered_successfully)
                    alert.onAlertCloseTapped = {
                        finish()
                    }
                } else {
                    alert.setMessage(Constants.shared.getErrorMessage(applicationContext, responseCode))
                }
                show(alert)
            }
        })
    }

    private fun phoneRegister() {
        val code = binding.codeEditText.text.toString().trim()
        val password = binding.passwordEditText.text.toString().trim()
        val password2 = binding.passwordAgainEditText.text.toString().trim()

        if (code.isEmpty() || password.isEmpty() || password2.isEmpty()) {
            alert.setMessage(R.string.please_fill_all_fields)
            show(alert)
            return
        }

        // Unlike email sign-up, the number checked here is the phone field set by getCode, not the
        // text of the input view.
        if (!phone.isValidPhoneNumber) {
            alert.setMessage(R.string.please_enter_a_valid_phone_number)
            show(alert)
            return
        }

        if (password.length < 6) {
            alert.setMessage(R.string.password_must_be_at_least)
            show(alert)
            return
        }

        if (password != password2) {
            alert.setMessage(R.string.passwords_not_matching)
            show(alert)
            return
        }

        showLoadingView()

        // After verification, the user's uid is sent as the second password argument to the
        // overload below, which registers and then logs in.
        PhoneNumberAuthManager.shared.verify(
            activity = this,
            code = code,
        ) { isVerified, user ->
            hideLoadingView()
            // A verified result without a uid is handled the same way as a wrong code.
            if (isVerified && user?.uid != null) {
                phoneRegister(phone, password, user.uid)
            } else {
                alert.setMessage(R.string.invalid_verification_code)
                show(alert)
            }
        }
    }

    private fun smsLogin() {
        val code = binding.codeEditText.text.toString().trim()

        if (code.isEmpty()) {
            alert.setMessage(R.string.please_fill_all_fields)
            show(alert)
            return
        }

        if (!phone.isValidPhoneNumber) {
            alert.setMessage(R.string.please_enter_a_valid_phone_number)
            show(alert)
            return
        }

        showLoadingView()

        PhoneNumberAuthManager.shared.verify(
            activity = this,
            code = code,
        ) { isVerified, user ->
            hideLoadingView()
            if (isVerified && user?.uid != null) {
                // The backend logs in with the phone and the verification uid, and the same uid is
                // saved as the user's password below.
                api.phoneSms(phone, user.uid).enqueue(object : BaseCallback<LoginResponse>(this) {
                    override fun onSuccess(data: LoginResponse) {
                        hideLoadingView()
                        val responseCode = data.baseResponse.responseCode

                        if (data.baseResponse.success) {
                            // The previous session is cleared only once the new login succeeded.
                            logout(false)
                            val userInfo = data.userInfo
                            // The username puts "+" in front of the stored number, so a phone of
                            // "12345" becomes "+12345".
                            val loggedInUser = User(
                                loginType = LoginType.Phone,
                                username = "+$phone",
                                email = null,
                                userUuid = userInfo.userUuid,
                                password = user.uid,
                                name = userInfo.name,
                                surname = userInfo.surname
                            )
                            loggedInUser.storeAsAuthenticatedUser(applicationContext)
                            // Reloads the shared user from what was just stored, so the rest of
                            // the app reads the same record.
                            User.shared.user = User.shared.authenticatedUser(applicationContext)
                            finish()
                        } else if (responseCode == 1005) {
                            // For response code 1005, a new RegisterActivity opens in SmsPassword
                            // mode with the phone and uid so a password can be set. This screen
                            // stays beneath it, and its onResume closes it once the finish
                            // condition holds.
                            val intent = Intent(applicationContext, RegisterActivity::class.java)
                            intent.putExtra("screenType", LoginScreenType.SmsPassword)
                            intent.putExtra("phoneNumber", phone)
                            intent.putExtra("phoneNumberPassword2", user.uid)
                            startActivity(intent)
                        } else {
                            alert.setMessage(Constants.shared.getErrorMessage(applicationContext, responseCode))
                            show(alert)
                        }
                    }
                })
            } else {
                alert.setMessage(R.string.invalid_verification_code)
                show(alert)
            }
        }
    }

    private fun smsRegister() {
        val password = binding.passwordEditText.text.toString().trim()
        val password2 = binding.passwordAgainEditText.text.toString().trim()

        if (password.isEmpty() || password2.isEmpty()) {
            alert.setMessage(R.string.please_fill_all_fields)
            show(alert)
            return
        }

        if (password.length < 6) {
            alert.setMessage(R.string.password_must_be_at_least)
            show(alert)
            return
        }

        if (password != password2) {
            alert.setMessage(R.string.passwords_not_matching)
            show(alert)
            return
        }

        // Needs the phoneNumber extra; if it is missing, the passwords are validated and then
        // nothing else happens.
        val phone = phoneNumber ?: return
        phoneRegister(phone, password, phoneNumberPassword2)
    }

    /**
     * Shared by Phone and SmsPassword sign-up. A successful registration goes straight to
     * phoneLogin with the same phone and password, and a failure shows the mapped error message.
     */
    private fun phoneRegister(phone: String, password: String, password2: String) {
        api.phoneRegister(phone, password, password2).enqueue(object : BaseCallback<BaseResponse>(this) {
            override fun onSuccess(data: BaseResponse) {
                hideLoadingView()
                val responseCode = data.responseCode
                if (data.success) {
                    phoneLogin(phone, password)
                } else {
                    alert.setMessage(Constants.shared.getErrorMessage(applicationContext, responseCode))
                    show(alert)
                }
            }
        })
    }

    /**
     * Replaces any current session with the new phone user. logout(false) clears it, the new User
     * is stored as authenticated and reloaded into User.shared, and then the screen closes.
     */
    private fun phoneLogin(phone: String, password: String) {
        api.phoneLogin(phone, password).enqueue(object : BaseCallback<LoginResponse>(this) {
            override fun onSuccess(data: LoginResponse) {
                hideLoadingView()
                val responseCode = data.baseResponse.responseCode

                if (data.baseResponse.success) {
                    logout(false)
                    val userInfo = data.userInfo
                    val loggedInUser = User(
                        loginType = LoginType.Phone,
                        username = "+$phone",
                        email = null,
                        userUuid = userInfo.userUuid,
                        password = password,
                        name = userInfo.name,
                        surname = userInfo.surname
                    )
                    loggedInUser.storeAsAuthenticatedUser(applicationContext)
                    User.shared.user = User.shared.authenticatedUser(applicationContext)
                    finish()
                } else {
                    alert.setMessage(Constants.shared.getErrorMessage(applicationContext, responseCode))
                    show(alert)
                }
            }
        })
    }

    /**
     * Disables the button right after starting, so no new code can be requested until onFinish
     * re-enables it.
     */
    private fun startTimer() {
        timer.start()
        binding.getCodeButton.isEnabled = false
    }

    /**
     * Makes the first occurrence of each label, pdpl and terms of use, inside the info message
     * clickable, black and underlined. A label that is not found (indexOf returns -1) stays plain.
     * For example, a label found at index 10 with length 4 gets spans from 10 to 14, the end being
     * exclusive, covering characters 10 to 13.
     */
    private fun setPdplCheckBoxAndText() {
        val text = getString(R.string.pdpl_and_terms_of_use_info_message)
        val spannableString = SpannableString(text)

        val pdpl = getString(R.string.pdpl)
        val pdplStart = text.indexOf(pdpl)
        val termsOfUse = getString(R.string.terms_of_use)
        val termsOfUseStart = text.indexOf(termsOfUse)

        if (pdplStart != -1) {
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(applicationContext, WebViewActivity::class.java)
                    intent.putExtra("title", getString(R.string.pdpl))
                    // The page URL is the configured base, then the language code, then a trailing
                    // slash.
                    intent.putExtra("url", getString(R.string.pdpl_url) + getString(R.string.language_code) + "/")
                    startActivity(intent)
                }
            }, pdplStart, pdplStart + getString(R.string.pdpl).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(ForegroundColorSpan(Color.BLACK), pdplStart, pdplStart + getString(R.string.pdpl).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(UnderlineSpan(), pdplStart, pdplStart + getString(R.string.pdpl).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (termsOfUseStart != -1) {
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(applicationContext, WebViewActivity::class.java)
                    intent.putExtra("title", getString(R.string.terms_of_use))
                    intent.putExtra("url", getString(R.string.terms_of_use_url) + getString(R.string.language_code) + "/")
                    startActivity(intent)
                }
            }, termsOfUseStart, termsOfUseStart + getString(R.string.terms_of_use).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(ForegroundColorSpan(Color.BLACK), termsOfUseStart, termsOfUseStart + getString(R.string.terms_of_use).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(UnderlineSpan(), termsOfUseStart, termsOfUseStart + getString(R.string.terms_of_use).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        binding.pdplCheckBoxTextView.text = spannableString
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        binding.pdplCheckBoxTextView.movementMethod = LinkMovementMethod.getInstance()
    }
}
