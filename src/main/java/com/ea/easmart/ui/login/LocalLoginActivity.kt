/*
 * Locks the app behind a locally stored password, entered across six text fields, or a strong
 * biometric check. Typing in any field moves focus forward and deleting moves it back. When the
 * last field gains text, login() joins all six fields in order and compares the result with the
 * saved preference. Both login() and the biometric success callback end in loginSucceeded(), which
 * sets MainActivity.localLoggedIn and finishes. onResume() closes the screen straight away when no
 * password is saved or the flag is already set. Back presses are swallowed.
 */
package com.ea.easmart.ui.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.ea.easmart.R
import com.ea.easmart.databinding.ActivityLocalLoginBinding
import com.ea.easmart.enums.Keys
import com.ea.easmart.extensions.afterTextChanged
import com.ea.easmart.helpers.Helper
import com.ea.easmart.ui.base.BaseActivity
import com.ea.easmart.ui.custom.alert.EAAlert
import com.ea.easmart.ui.main.MainActivity
import java.util.concurrent.Executor

class LocalLoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Enabled from the start with an empty handler, so back presses are consumed and never close
     * the screen.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Do nothing as we are overriding back button functionality
        }
    }

    private lateinit var binding: ActivityLocalLoginBinding
    /**
     * List order is the on-screen order; it fixes both the focus moves and the order in which
     * characters are joined into the password.
     */
    private var editTexts: ArrayList<EditText> = arrayListOf()

    private lateinit var executor: Executor
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocalLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setScreenTitle(R.string.login)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        editTexts = arrayOf(
            binding.editText1,
            binding.editText2,
            binding.editText3,
            binding.editText4,
            binding.editText5,
            binding.editText6
        ).toCollection(ArrayList())

        binding.loginButton.setOnClickListener(this)
        binding.forgotPasswordTextView.setOnClickListener(this)
        binding.tryFingerprintTextView.setOnClickListener(this)

        editTexts.first().requestFocus()

        // Every field shares this handler, which finds its own position by scanning the list.
        for (editText in editTexts) {
            editText.afterTextChanged {
                var index = -1

                editTexts.forEachIndexed { idx, other ->
                    if (other == editText) {
                        index = idx
                    }
                }

                // Move focus back on delete, forward on input; index 6 means all fields are filled
                if (editText.text.isEmpty() && index > 0) {
                    index--
                } else if (editText.text.isNotEmpty() && index < editTexts.size) {
                    index++
                }

                // Index 5 and index 6 both land on the last field, since editTexts[6] does not
                // exist.
                when (index) {
                    in 0 until editTexts.size - 1 -> {
                        editTexts[index].requestFocus()
                    }
                    else -> {
                        editTexts.last().requestFocus()
                    }
                }

                // 6 equals editTexts.size and is reached only when the last field becomes
                // non-empty, whether or not the earlier fields are filled.
                if (index == 6) {
                    login()
                }
            }
        }

        setupBiometrics()
    }

    override fun onResume() {
        super.onResume()

        // Also runs when returning from LoginActivity or the enrollment settings. A null or empty
        // saved password leaves nothing to unlock, so the screen closes.
        when {
            (Helper.shared.getPreferences(this, Keys.AppPassword) ?: "").isEmpty() -> {
                finish()
            }
            MainActivity.localLoggedIn -> {
                finish()
            }
        }
    }

    override fun showBackButton() {
        // Do nothing as we shouldn't be returning previous screen.
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.loginButton -> {
                login()
            }
            R.id.forgotPasswordTextView -> {
                forgotPassword()
            }
            R.id.tryFingerprintTextView -> {
                tryBiometricLogin()
            }
        }
    }

    private fun login() {
        hideKeyboard()

        // Each field's text is appended in list order. A null saved password never equals this
        // String, so that case gets the error alert.
        var enteredPassword = ""
        editTexts.forEach { editText ->
            val pwd = editText.text
            enteredPassword += "$pwd"
        }

        val savedPassword = Helper.shared.getPreferences(this, Keys.AppPassword)
        if (enteredPassword == savedPassword) {
            loginSucceeded()
        } else {
            // alert is shared with forgotPassword(), so visibility flags and the message type are
            // set again on every show.
            this.alert.isPositiveButtonHidden = true
            this.alert.isNegativeButtonHidden = true
            this.alert.messageType = EAAlert.MessageType.Error
            this.alert.setMessage(R.string.wrong_passwords)

            // Dismissing the error clears every field and restarts entry at the first one.
            this.alert.onAlertCloseTapped = {
                editTexts.forEach { editText ->
                    editText.setText(null)
                }
                editTexts.first().requestFocus()
                showKeyboard()
            }

            show(this.alert)
        }
    }

    private fun forgotPassword() {
        this.alert.isPositiveButtonHidden = false
        this.alert.isNegativeButtonHidden = false
        this.alert.messageType = EAAlert.MessageType.None
        this.alert.setMessage(R.string.your_app_password_will_be_reset_after_login)
        this.alert.setPositiveButtonText(R.string.continue_)
        this.alert.setNegativeButtonText(R.string.cancel)

        // LoginActivity is opened on top without finishing this screen; on return, onResume()
        // decides whether this screen stays.
        this.alert.onPositiveButtonTapped = {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("showBackButton", true)
            startActivity(intent)
        }

        // Cancel and close both return the user to password entry at the first field.
        this.alert.onNegativeButtonTapped = {
            editTexts.first().requestFocus()
            showKeyboard()
        }

        this.alert.onAlertCloseTapped = {
            editTexts.first().requestFocus()
            showKeyboard()
        }

        show(this.alert)
    }

    private fun setupBiometrics() {
        executor = ContextCompat.getMainExecutor(this)
        // Only success is handled. Errors, cancel and failed matches use the base callback, so the
        // user stays on the password fields.
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                loginSucceeded()
            }
        }
        // Built once here; tryBiometricLogin() uses these lateinit fields and so must run only
        // after this point.
        biometricPrompt = BiometricPrompt(this, executor, callback)
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.use_fingerprint))
            .setSubtitle(getString(R.string.use_your_fingerprint_instead_of_app_password))
            .setNegativeButtonText(getString(R.string.cancel))
            .build()

        // Prompts automatically when the screen is created; the fingerprint link calls the same
        // check again.
        tryBiometricLogin()
    }

    private fun tryBiometricLogin() {
        val biometricManager: BiometricManager = BiometricManager.from(this)
        // The same authenticators as the prompt, which is biometric-only (it has a negative button).
        when (val canAuthenticate = biometricManager.canAuthenticate(Authenticators.BIOMETRIC_STRONG)) {
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                Toast.makeText(this, getString(androidx.biometric.R.string.fingerprint_error_hw_not_present), Toast.LENGTH_SHORT).show()
            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                Toast.makeText(this, getString(androidx.biometric.R.string.fingerprint_error_hw_not_available), Toast.LENGTH_SHORT).show()
            }
            // These results hide the fingerprint link, so no later retry is offered.
            BiometricManager.BIOMETRIC_STATUS_UNKNOWN,
            BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED,
            BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> {
                binding.tryFingerprintTextView.visibility = View.GONE
            }
            BiometricManager.BIOMETRIC_SUCCESS -> {
                biometricPrompt.authenticate(promptInfo)
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                // Enrollment settings are opened only on API 30 and above; on older versions this
                // case does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val enrollIntent = Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                        putExtra(
                            Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                            Authenticators.BIOMETRIC_STRONG or Authenticators.DEVICE_CREDENTIAL
                        )
                    }
                    startActivity(enrollIntent)
                }
            }
        }
    }

    private fun loginSucceeded() {
        // The flag is set before finishing and is also what onResume() checks to close this
        // screen.
        MainActivity.localLoggedIn = true
        finish()
    }
}
