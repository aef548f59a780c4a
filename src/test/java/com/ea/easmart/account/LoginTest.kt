package com.ea.easmart.account

import android.app.Activity
import android.content.Intent
import android.widget.Button
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.R
import com.ea.easmart.enums.*
import com.ea.easmart.helpers.Helper
import com.ea.easmart.objects.User
import com.ea.easmart.ui.common.CountryPickerActivity
import com.ea.easmart.ui.login.LoginActivity
import com.ea.easmart.ui.register.RegisterActivity
import com.ea.easmart.waitFor
import com.google.firebase.auth.PhoneAuthProvider.getSentCodeForTesting
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** E-mail, phone and SMS login, Google and Apple sign-in, registering, the forgotten password and the country picker. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before fun setUp() = fresh()

    private fun LoginActivity.signIn(id: String, password: String) {
        type(R.id.editText, id); type(R.id.passwordEditText, password); tap(R.id.loginButton)
    }

    private fun RegisterActivity.register(id: String, password: String, again: String = password) {
        type(R.id.editText, id); type(R.id.passwordEditText, password); type(R.id.passwordAgainEditText, again)
        tap(R.id.registerButton)
    }

    private fun RegisterActivity.sendCode(local: String): String {
        type(R.id.editText, local)
        tap(R.id.getCodeButton)
        waitFor { getSentCodeForTesting("+1$local") != null }
        return getSentCodeForTesting("+1$local")
    }

    @Test
    fun emailLogin() {
        val email = email()
        api.register(email, "secret1").execute()
        val login = start<LoginActivity>()
        for ((input, message) in listOf(email to "", "not-an-email" to "secret1", email to "secret1")
            .zip(listOf(R.string.please_fill_all_fields, R.string.please_enter_a_valid_email, R.string.r1009))) {
            login.signIn(input.first, input.second)
            login.expect(message, close = message != R.string.r1009)
        }
        val mails = StandIns.api.mails.size
        login.tapAlert(R.id.positiveTextView)
        login.expect(R.string.activation_link_sent_to_your_email_address, close = false)
        assertEquals(mails + 1, StandIns.api.mails.size)
        login.closeAlert()
        StandIns.activate(email)
        login.signIn(email, "wrong12")
        login.expect(R.string.r1002)
        login.signIn(email, "secret1")
        waitFor { login.isFinishing }
        assertEquals(email, User.shared.email)
        assertFalse(Helper.shared.jwt.isNullOrEmpty())
    }

    @Test
    fun phoneAndSmsLogin() {
        val local = localPhone()
        api.phoneRegister("1$local", "secret1", "uid").execute()
        val login = start<LoginActivity>()
        login.signIn(local, "secret1")
        waitFor { login.isFinishing }
        assertEquals("+1$local", User.shared.email)

        User.shared.removeAuthenticatedUser(app)
        start<LoginActivity>().tap(R.id.smsLoginTextView)
        val sms = start<RegisterActivity>(started(RegisterActivity::class.java))
        assertEquals(str(R.string.login_with_sms), sms.supportActionBar!!.title)
        sms.tap(R.id.registerButton)
        sms.expect(R.string.please_fill_all_fields)
        val code = sms.sendCode(local)
        sms.type(R.id.codeEditText, if (code == "000000") "111111" else "000000")
        sms.tap(R.id.registerButton)
        sms.expect(R.string.invalid_verification_code)
        sms.type(R.id.codeEditText, code)
        sms.tap(R.id.registerButton)
        waitFor { sms.isFinishing }
        assertEquals("+1$local", User.shared.email)
    }

    /** A new number goes on to set a password; the user signed in before stays so until then. */
    @Test
    fun smsLoginOfANewNumberSetsAPassword() {
        val before = signedIn()
        Helper.shared.setPreferences(app, Keys.AppPassword, "123456")
        val local = localPhone()
        val sms = start<RegisterActivity>(Intent().putExtra("screenType", LoginScreenType.Sms))
        sms.type(R.id.codeEditText, sms.sendCode(local))
        sms.tap(R.id.registerButton)
        val next = started(RegisterActivity::class.java)
        assertEquals(LoginScreenType.SmsPassword, next.getSerializableExtra("screenType"))
        assertEquals(before.email, User.shared.email)
        assertEquals("123456", Helper.shared.getPreferences(app, Keys.AppPassword))
        val password = start<RegisterActivity>(next)
        password.type(R.id.passwordEditText, "secret1")
        password.type(R.id.passwordAgainEditText, "secret1")
        password.tap(R.id.registerButton)
        waitFor { password.isFinishing }
        assertEquals("+1$local", User.shared.email)
        assertEquals(null, Helper.shared.getPreferences(app, Keys.AppPassword))
    }

    @Test
    fun googleAndAppleLogin() {
        for (google in listOf(true, false)) {
            User.shared.removeAuthenticatedUser(app)
            val id = "id-" + email()
            val login = start<LoginActivity>()
            val button = if (google) R.id.googleImageViewContainerLinearLayout else R.id.appleImageViewContainerLinearLayout
            assertFalse(login.findViewById<android.view.View>(button).isEnabled)
            login.tap(R.id.pdplCheckBox)
            login.tap(button)
            if (google) answerGoogle(login, id, "Grace") else answerApple(login, id, "email" to "$id.mail", displayName = "Ada Lovelace")
            waitFor { login.isFinishing }
            assertEquals(if (google) LoginType.Google else LoginType.Apple, User.shared.user!!.loginType)
            assertEquals(if (google) id else "$id.mail", User.shared.email)
            assertEquals(if (google) "Grace" else "Ada", User.shared.user!!.name)
        }
    }

    @Test
    fun registerByEmail() {
        start<LoginActivity>().tap(R.id.registerButton)
        val register = start<RegisterActivity>(started(RegisterActivity::class.java))
        assertFalse(register.findViewById<Button>(R.id.registerButton).isEnabled)
        register.tap(R.id.pdplCheckBox)
        val email = email()
        for ((pw, message) in listOf(listOf("", "") to R.string.please_fill_all_fields, listOf("abc", "abc") to R.string.password_must_be_at_least,
            listOf("secret1", "secret2") to R.string.passwords_not_matching, listOf("secret1", "secret1") to R.string.registered_successfully)) {
            register.register(email, pw[0], pw[1])
            register.expect(message)
        }
        assertTrue(register.isFinishing)
        assertTrue(StandIns.api.mails.any { it.to == email })
    }

    @Test
    fun registerByPhoneWithTheSmsCode() {
        val local = localPhone()
        val register = start<RegisterActivity>()
        register.tap(R.id.pdplCheckBox)
        register.type(R.id.codeEditText, register.sendCode(local))
        assertFalse(register.findViewById<Button>(R.id.getCodeButton).isEnabled)
        register.register(local, "secret1")
        waitFor { register.isFinishing }
        assertEquals("+1$local", User.shared.email)
        assertTrue(api.phoneLogin("1$local", "secret1").execute().body()!!.baseResponse.success)
    }

    @Test
    fun forgotPassword() {
        val email = email()
        api.register(email, "secret1").execute()
        start<LoginActivity>().tap(R.id.forgotPasswordTextView)
        val forgot = editScreen(EditValueScreenType.ForgotPassword)
        for ((input, message) in listOf("nobody" to R.string.please_enter_a_valid_email, email to R.string.reset_password_link_sent_to_your_email_address)) {
            forgot.save(input)
            forgot.expect(message)
        }
        assertTrue(forgot.isFinishing)
        assertTrue(StandIns.api.mails.any { it.to == email && it.subject.contains("password") })
    }

    /** The picked dial code feeds the phone field, which drops a leading 0 after a code ending in 0. */
    @Test
    fun countryPicker() {
        val local = "0532" + localPhone().takeLast(7)
        val login = start<LoginActivity>()
        login.type(R.id.editText, local)
        login.tap(R.id.countryCodeButton)
        val request = shadowOf(login).nextStartedActivityForResult!!
        val picker = start<CountryPickerActivity>(Intent(request.intent))
        picker.findViewById<SearchView>(R.id.searchView).setQuery("turk", false)
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(list.adapter!!.itemCount in 1..3)
        list.tapRow("Turkey")
        assertTrue(picker.isFinishing)
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        assertEquals("+90", login.findViewById<Button>(R.id.countryCodeButton).text.toString())
        api.phoneRegister("90" + local.drop(1), "secret1", "uid").execute()
        login.signIn(local, "secret1")
        waitFor { login.isFinishing }
        assertEquals("+90" + local.drop(1), User.shared.email)
    }
}
