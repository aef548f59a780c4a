/*
 * Login screen that signs a user in by email or phone plus password, or through Google or Apple,
 * and closes itself once the server accepts the login. The phonemailView reports which input mode
 * is active into screenType, and login() routes to emailLogin or phoneLogin from it; the Google
 * and Apple buttons stay disabled until the PDPL checkbox is ticked. Every server path shares one
 * alert and the loading view: the loading view is shown before a request and hidden in its
 * callback, and the alert is reconfigured before each show. On success each path calls
 * logout(false), stores a new User, reloads User.shared.user, saves the JWT and finishes.
 */
package com.ea.easmart.ui.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.ea.easmart.R
import com.ea.easmart.databinding.ActivityLoginBinding
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.enums.EditValueScreenType
import com.ea.easmart.enums.Keys
import com.ea.easmart.enums.LoginScreenType
import com.ea.easmart.enums.LoginType
import com.ea.easmart.extensions.isValidEmail
import com.ea.easmart.extensions.isValidPhoneNumber
import com.ea.easmart.extensions.setEnabledWithColor
import com.ea.easmart.helpers.Constants
import com.ea.easmart.helpers.Helper
import com.ea.easmart.managers.AppleSignInCallback
import com.ea.easmart.managers.AppleSignInManager
import com.ea.easmart.managers.GoogleSignInManager
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.models.LoginResponse
import com.ea.easmart.objects.User
import com.ea.easmart.ui.base.BaseActivity
import com.ea.easmart.ui.common.CountryPickerActivity
import com.ea.easmart.ui.common.EditValueActivity
import com.ea.easmart.ui.common.WebViewActivity
import com.ea.easmart.ui.custom.alert.EAAlert
import com.ea.easmart.ui.main.MainActivity
import com.ea.easmart.ui.register.RegisterActivity
import com.google.firebase.auth.FirebaseUser

/**
 * Serves as the click listener for every button set up in onCreate, and as the AppleSignInCallback
 * that receives Apple results in onSignInResult.
 */
class LoginActivity: BaseActivity(), View.OnClickListener, AppleSignInCallback {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var googleSignInManager: GoogleSignInManager

    /**
     * Comes from the launch intent and drives both the Up arrow and the back-press callback; when
     * false, the back button cannot leave this screen.
     */
    private var showBackButton = false
    /**
     * Kept in sync by phonemailView.screenTypeUpdated; login() ignores any value other than Email
     * or Phone.
     */
    private var screenType = LoginScreenType.Email

    /**
     * On RESULT_OK the country code button is refreshed; a cancelled picker leaves it as it was.
     */
    private val countryPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            binding.phonemailView.updateCountryCodeButton()
        }
    }

    /**
     * Built on first access, and onCreate touches it when checking the launch intent, so it exists
     * before the Apple button can be tapped.
     */
    private val appleSignInManager: AppleSignInManager by lazy {
        AppleSignInManager(this, this, true)
    }

    /**
     * Enabled from the start, so it consumes every back press; when showBackButton is false the
     * press is swallowed and nothing happens.
     */
    private val onBackPressedCallback = object: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (showBackButton) finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, which asks showBackButton() for the Up arrow.
        showBackButton = intent.getBooleanExtra("showBackButton", false)
        super.onCreate(savedInstanceState)

        binding = ActivityLoginBinding.inflate(layoutInflater)

        setContentView(binding.root)
        setScreenTitle(R.string.login)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        binding.loginButton.setOnClickListener(this)
        binding.forgotPasswordTextView.setOnClickListener(this)
        binding.smsLoginTextView.setOnClickListener(this)
        binding.registerButton.setOnClickListener(this)
        binding.googleImageViewContainerLinearLayout.setOnClickListener(this)
        binding.appleImageViewContainerLinearLayout.setOnClickListener(this)

        // Goes through the launcher rather than startActivity so the picker's result reaches
        // countryPickerLauncher.
        binding.phonemailView.countryButtonTapped = {
            countryPickerLauncher.launch(Intent(this, CountryPickerActivity::class.java))
        }

        binding.phonemailView.screenTypeUpdated = {
            screenType = it
        }

        googleSignInManager = GoogleSignInManager(this)

        // When the launch intent carries an Apple sign-in response, the loading view goes up here;
        // onSignInResult hides it on failure, and otherwise appleLogin's callback hides it.
        if (appleSignInManager.handleSignInResponse(intent)) {
            showLoadingView()
        }

        setPdplCheckBoxAndText()

        // Both social buttons start disabled, and the checkbox listener below mirrors the checked
        // state onto the containers and their icons.
        binding.appleImageViewContainerLinearLayout.isEnabled = false
        binding.appleLogInImageView.setEnabledWithColor(false)
        binding.googleImageViewContainerLinearLayout.isEnabled = false
        binding.googleSignInImageView.setEnabledWithColor(false)

        binding.pdplCheckBox.setOnCheckedChangeListener { _, isChecked ->
            binding.appleImageViewContainerLinearLayout.isEnabled = isChecked
            binding.googleImageViewContainerLinearLayout.isEnabled = isChecked
            binding.appleLogInImageView.setEnabledWithColor(isChecked)
            binding.googleSignInImageView.setEnabledWithColor(isChecked)
        }

    }

    override fun onResume() {
        super.onResume()

        // A logged-in user leaves this screen unless an app password still has to be entered
        if (User.shared.isLoggedIn()) {
            val appPassword = Helper.shared.getPreferences(this, Keys.AppPassword)
            if (appPassword.isNullOrEmpty() || MainActivity.localLoggedIn) {
                finish()
            }
        }

        // Runs on every resume, so a country chosen in the picker shows even if the launcher
        // result was not RESULT_OK.
        binding.phonemailView.updateCountryCodeButton()

    }

    /**
     * Shows the Up arrow only when the launch intent asked for it; otherwise nothing is shown.
     */
    override fun showBackButton() {
        if (showBackButton) {
            super.showBackButton()
        }
    }

    /**
     * The display name is split on spaces, taking the first word as first name and the last word
     * as last name. For example, "Ada Mary King" gives "Ada" and "King" and drops the middle word,
     * while a one-word name "Ada" gives "Ada" for both. The Firebase UID is passed to appleLogin
     * as its password argument.
     */
    override fun onSignInResult(success: Boolean, appleId: String?, user: FirebaseUser?) {
        val firebaseUid = user?.uid
        val email = user?.email
        val firstName = user?.displayName?.split(" ")?.first()
        val lastName = user?.displayName?.split(" ")?.last()

        // A success flag without an Apple id or UID counts as failure: the loading view is hidden
        // and no alert is shown.
        if (success && appleId != null && firebaseUid != null) {
            appleLogin(appleId, firebaseUid, email, firstName, lastName)
        } else {
            hideLoadingView()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.loginButton -> login()
            R.id.forgotPasswordTextView -> forgotPassword()
            R.id.smsLoginTextView -> smsLogin()
            R.id.registerButton -> startActivity(Intent(applicationContext, RegisterActivity::class.java))
            R.id.googleImageViewContainerLinearLayout -> googleSignIn()
            R.id.appleImageViewContainerLinearLayout -> appleSignIn()
        }
    }

    /**
     * The shared alert may still carry a Success type or a visible resend button from an earlier
     * call, so it is reset to a plain error alert before any validation message.
     */
    private fun login() {
        hideKeyboard()

        alert.isPositiveButtonHidden = true
        alert.messageType = EAAlert.MessageType.Error

        when (screenType) {
            LoginScreenType.Email -> emailLogin()
            LoginScreenType.Phone -> phoneLogin()
            else -> {}
        }
    }

    /**
     * Both values are trimmed, so surrounding spaces in the password are dropped before it is sent
     * and stored. Emptiness is checked before the email format.
     */
    private fun emailLogin() {
        val email = binding.phonemailView.editText.text.toString().trim()
        val password = binding.passwordEditText.text.toString().trim()

        if (email.isEmpty() || password.isEmpty()) {
            alert.setMessage(R.string.please_fill_all_fields)
            show(alert)
            return
        }
        if (!email.isValidEmail) {
            alert.setMessage(R.string.please_enter_a_valid_email)
            show(alert)
            return
        }

        showLoadingView()

        api.login(email, password).enqueue(object: BaseCallback<LoginResponse>(this) {
            override fun onSuccess(responseBody: LoginResponse) {
                hideLoadingView()

                val baseResponse = responseBody.baseResponse
                val responseCode = baseResponse.responseCode

                if (baseResponse.success) {
                    // Runs before the new user is stored, so whatever it resets cannot wipe the
                    // session created below.
                    logout(false)

                    val userInfo = responseBody.userInfo
                    val userUuid = userInfo.userUuid
                    val name = userInfo.name
                    val surname = userInfo.surname

                    val loginUser = User(LoginType.Email, email, null, userUuid, password, name, surname)

                    loginUser.storeAsAuthenticatedUser(applicationContext)

                    // Read back from storage rather than set to loginUser, so the in-memory user
                    // matches what was just stored.
                    User.shared.user = User.shared.authenticatedUser(applicationContext)
                    Helper.shared.jwt = responseBody.jwt

                    finish()
                } else {
                    // Account not activated yet: offer to resend the activation email
                    if (responseCode == 1009) {
                        // Adds a resend button to the error alert; the message itself still comes
                        // from getErrorMessage below. login() hides this button again on the next
                        // attempt but does not clear onPositiveButtonTapped.
                        alert.isPositiveButtonHidden = false
                        alert.setPositiveButtonText(R.string.resend_activation_email)

                        alert.onPositiveButtonTapped = {
                            resendActivationEmail(email)
                        }
                    }

                    alert.setMessage(Constants.shared.getErrorMessage(applicationContext, responseCode))
                    show(alert)
                }
            }
        })
    }

    /**
     * On success the alert switches to a Success message with no button. On failure only the
     * message changes, so after a 1009 error the resend button is still visible and the user can
     * retry.
     */
    fun resendActivationEmail(email: String) {
        showLoadingView()

        api.resendActivationEmail(email).enqueue(object: BaseCallback<BaseResponse>(this) {
            override fun onSuccess(responseBody: BaseResponse) {
                hideLoadingView()

                val responseCode = responseBody.responseCode

                if (responseBody.success) {
                    alert.isPositiveButtonHidden = true
                    alert.messageType = EAAlert.MessageType.Success
                    alert.setMessage(R.string.activation_link_sent_to_your_email_address)
                } else {
                    alert.setMessage(Constants.shared.getErrorMessage(applicationContext, responseCode))
                }

                show(alert)
            }
        })
    }

    /**
     * Only the password is checked for emptiness here; the phone number goes straight to
     * isValidPhoneNumber.
     */
    private fun phoneLogin() {
        val phoneNumber = binding.phonemailView.phoneNumber
        val password = binding.passwordEditText.text.toString().trim()

        if (password.isEmpty()) {
            alert.setMessage(R.string.please_fill_all_fields)
            show(alert)
            return
        }

        if (!phoneNumber.isValidPhoneNumber) {
            alert.setMessage(R.string.please_enter_a_valid_phone_number)
            show(alert)
            return
        }

        showLoadingView()

        api.phoneLogin(phoneNumber, password).enqueue(object: BaseCallback<LoginResponse>(this) {
            override fun onSuccess(responseBody: LoginResponse) {
                hideLoadingView()
                val baseResponse = responseBody.baseResponse
                val responseCode = baseResponse.responseCode

                if (baseResponse.success) {
                    logout(false)

                    val userInfo = responseBody.userInfo
                    val userUuid = userInfo.userUuid
                    val name = userInfo.name
                    val surname = userInfo.surname

                    // The identifier is stored with a leading plus, so a phoneNumber of "12345" is
                    // stored as "+12345".
                    val loginUser = User(LoginType.Phone, "+$phoneNumber", null, userUuid, password, name, surname)

                    loginUser.storeAsAuthenticatedUser(applicationContext)

                    User.shared.user = User.shared.authenticatedUser(applicationContext)
                    Helper.shared.jwt = responseBody.jwt

                    finish()
                } else {
                    // Unlike emailLogin, no response code gets special handling here.
                    alert.setMessage(Constants.shared.getErrorMessage(applicationContext, responseCode))
                    show(alert)
                }
            }
        })
    }

    /**
     * EditValueActivity reads the "screenType" extra to know it is opened for password recovery.
     */
    private fun forgotPassword() {
        val intent = Intent(applicationContext, EditValueActivity::class.java)
        intent.putExtra("screenType", EditValueScreenType.ForgotPassword)

        startActivity(intent)
    }

    /**
     * SMS login is handled by RegisterActivity, which gets LoginScreenType.Sms under the same
     * "screenType" key.
     */
    private fun smsLogin() {
        val intent = Intent(applicationContext, RegisterActivity::class.java)
        intent.putExtra("screenType", LoginScreenType.Sms)

        startActivity(intent)
    }

    /**
     * The loading view shown here is hidden either below, when the credential id or UID is
     * missing, or in googleLogin's callback. The credential id becomes the Google identifier and
     * the Firebase UID becomes the password.
     */
    private fun googleSignIn() {
        showLoadingView()

        googleSignInManager.beginSignIn { signInCredential, firebaseUser ->
            val google = signInCredential?.id
            val firebaseUid = firebaseUser?.uid
            val name = signInCredential?.givenName
            val surname = signInCredential?.familyName

            if (google != null && firebaseUid != null) {
                googleLogin(google, firebaseUid, name, surname)
            } else {
                hideLoadingView()
            }
        }
    }

    /**
     * Missing names are sent as empty strings; on success the stored user is identified by the
     * Google id, not an email.
     */
    private fun googleLogin(google: String, password: String, name: String?, surname: String?) {
        api.googleLogin(google, password, name ?: "", surname ?: "").enqueue(object: BaseCallback<LoginResponse>(this) {
            override fun onSuccess(responseBody: LoginResponse) {
                hideLoadingView()

                val baseResponse = responseBody.baseResponse
                val responseCode = baseResponse.responseCode

                if (baseResponse.success) {
                    logout(false)

                    val userInfo = responseBody.userInfo
                    val userUuid = userInfo.userUuid
                    val userName = userInfo.name
                    val userSurname = userInfo.surname

                    val user = User(LoginType.Google, google, null, userUuid, password, userName, userSurname)
                    user.storeAsAuthenticatedUser(applicationContext)
                    User.shared.user = User.shared.authenticatedUser(applicationContext)
                    Helper.shared.jwt = responseBody.jwt

                    finish()
                } else {
                    alert.setMessage(Constants.shared.getErrorMessage(applicationContext, responseCode))
                    show(alert)
                }
            }
        })
    }

    /**
     * Unlike googleSignIn, no loading view is shown before the request starts.
     */
    private fun appleSignIn() {
        appleSignInManager.initiateSignIn()
    }

    /**
     * A null email or name is sent to the server as an empty string.
     */
    private fun appleLogin(apple: String, password: String, email: String?, name: String?, surname: String?) {
        api.appleLogin(apple, password, email ?: "", name ?: "", surname ?: "").enqueue(object: BaseCallback<LoginResponse>(this) {
            override fun onSuccess(responseBody: LoginResponse) {
                hideLoadingView()

                val baseResponse = responseBody.baseResponse
                val responseCode = baseResponse.responseCode

                if (baseResponse.success) {
                    logout(false)

                    val userInfo = responseBody.userInfo
                    val userUuid = userInfo.userUuid
                    // The server's email wins when it is non-empty. Otherwise the local email is
                    // used, or the Apple id if that email is an empty string. For example, a
                    // server email of "" with a local email of "" gives the Apple id, while a null
                    // server email with a null local email leaves userEmail null.
                    val userEmail = if (!userInfo.email.isNullOrEmpty()) {
                        userInfo.email ?: ""
                    } else {
                        email?.ifEmpty { apple }
                    }
                    val userName = userInfo.name
                    val userSurname = userInfo.surname

                    val user = User(LoginType.Apple, userEmail, null, userUuid, password, userName, userSurname)
                    user.storeAsAuthenticatedUser(applicationContext)
                    User.shared.user = User.shared.authenticatedUser(applicationContext)
                    Helper.shared.jwt = responseBody.jwt

                    finish()
                } else {
                    alert.setMessage(Constants.shared.getErrorMessage(applicationContext, responseCode))
                    show(alert)
                }
            }
        })
    }

    /**
     * Each label is looked up with indexOf in the full message, so only its first occurrence
     * becomes a link. If a translation lacks a label (-1), that part stays plain text.
     */
    private fun setPdplCheckBoxAndText() {
        val text = getString(R.string.pdpl_and_terms_of_use_info_message)
        val spannableString = SpannableString(text)
        val pdplText = getString(R.string.pdpl)
        val startIndexPdpl = text.indexOf(pdplText)
        val termsOfUseText = getString(R.string.terms_of_use)
        val startIndexTermsOfUse = text.indexOf(termsOfUseText)

        if (startIndexPdpl != -1) {
            // The span covers the label from its start index through its length. The URL is the
            // base URL with the language code and a trailing slash appended.
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(applicationContext, WebViewActivity::class.java)
                    intent.putExtra("title", getString(R.string.pdpl))
                    intent.putExtra("url", getString(R.string.pdpl_url) + getString(R.string.language_code) + "/")

                    startActivity(intent)
                }
            }, startIndexPdpl, startIndexPdpl + getString(R.string.pdpl).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(ForegroundColorSpan(Color.BLACK), startIndexPdpl, startIndexPdpl + getString(R.string.pdpl).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(UnderlineSpan(), startIndexPdpl, startIndexPdpl + getString(R.string.pdpl).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (startIndexTermsOfUse != -1) {
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(applicationContext, WebViewActivity::class.java)
                    intent.putExtra("title", getString(R.string.terms_of_use))
                    intent.putExtra("url", getString(R.string.terms_of_use_url) + getString(R.string.language_code) + "/")

                    startActivity(intent)
                }
            }, startIndexTermsOfUse, startIndexTermsOfUse + getString(R.string.terms_of_use).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(ForegroundColorSpan(Color.BLACK), startIndexTermsOfUse, startIndexTermsOfUse + getString(R.string.terms_of_use).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(UnderlineSpan(), startIndexTermsOfUse, startIndexTermsOfUse + getString(R.string.terms_of_use).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        binding.pdplCheckBoxTextView.text = spannableString
        // Without LinkMovementMethod, the ClickableSpans would be drawn but would not receive
        // taps.
        binding.pdplCheckBoxTextView.movementMethod = LinkMovementMethod.getInstance()
    }

}
