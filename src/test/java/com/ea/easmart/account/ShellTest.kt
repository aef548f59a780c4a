package com.ea.easmart.account

import android.content.ClipboardManager
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.*
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.R
import com.ea.easmart.enums.*
import com.ea.easmart.helpers.Helper
import com.ea.easmart.models.CheckVersion
import com.ea.easmart.objects.User
import com.ea.easmart.ui.common.*
import com.ea.easmart.ui.custom.alert.EAAlert
import com.ea.easmart.ui.login.*
import com.ea.easmart.ui.main.*
import com.ea.easmart.ui.profile.ProfileFragment
import com.ea.easmart.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*
import stubs.StandIns
import java.time.Duration

/** The profile tab of the main shell, reached through the bottom navigation. */
fun profile(): ProfileFragment {
    val main = start<MainActivity>()
    main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_profile
    idle()
    return main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment as ProfileFragment
}

fun ProfileFragment.row(title: Int) = requireView().findViewById<RecyclerView>(R.id.recyclerView).tapRow(str(title))

fun editScreen(type: EditValueScreenType): EditValueActivity {
    val intent = started(EditValueActivity::class.java)
    assertEquals(type, intent.getSerializableExtra("screenType"))
    return start(intent)
}

fun EditValueActivity.save(first: String, second: String? = null) {
    type(R.id.firstEditText, first); second?.let { type(R.id.secondEditText, it) }; tap(R.id.saveButton)
}

/** Start, the version check, the drawer, the app password and the profile. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @Before fun setUp() {
        fresh()
        ShadowBiometricManager.reset()
    }

    @Test
    fun splashOpensTheShellOfASignedInUser() {
        val user = signedIn()
        user.name = "Ada"; user.surname = "Lovelace"
        user.storeAsAuthenticatedUser(app)
        User.shared.user = null
        start<SplashActivity>()
        assertEquals("1.7.20", Helper.shared.appVersion)
        val main = start<MainActivity>(started(MainActivity::class.java))
        val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("Ada Lovelace", header.findViewById<TextView>(R.id.nameSurnameTextView).text.toString())
        assertEquals(user.email, header.findViewById<TextView>(R.id.emailTextView).text.toString())
    }

    private fun updateDialog(): android.app.AlertDialog {
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun versionCheckOffersOrForcesAnUpdate() {
        StandIns.api.checkVersion = CheckVersion("New", "Please update", true, false)
        signedIn()
        start<MainActivity>()
        val optional = updateDialog()
        assertEquals("Please update", shadowOf(optional).message.toString())
        assertTrue(optional.getButton(BUTTON_NEGATIVE).isShown)
        optional.getButton(BUTTON_POSITIVE).performClick()
        assertEquals("market://details?id=com.ea.easmart", started(Intent.ACTION_VIEW).dataString)
        StandIns.api.checkVersion = CheckVersion("New", "Update now", false, true)
        start<MainActivity>()
        val forced = updateDialog()
        assertFalse(forced.getButton(BUTTON_NEGATIVE).isShown)
        forced.getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(updateDialog() !== forced)
    }

    private fun onWiFi(ssid: String) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID("\"$ssid\"")
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.toList()
            .forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        idle()
    }

    @Test
    fun drawerOpensPagesRatesAndShares() {
        signedIn()
        val menu = start<MainActivity>().findViewById<NavigationView>(R.id.nav_view).menu
        menu.performIdentifierAction(R.id.nav_adding_new_device, 0)
        val page = start<WebViewActivity>(started(WebViewActivity::class.java))
        assertEquals(str(R.string.adding_new_device_url), shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        menu.performIdentifierAction(R.id.rate_app, 0)
        assertEquals("market://details?id=com.ea.easmart", started(Intent.ACTION_VIEW).dataString)
        menu.performIdentifierAction(R.id.share_app, 0)
        val share = started(Intent.ACTION_CHOOSER).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(str(R.string.easmart_url), share.getStringExtra(Intent.EXTRA_TEXT))

        // Off the device's hotspot the portal stays and prompts to join it; leaving the device closes it.
        onWiFi("HomeNet")
        menu.performIdentifierAction(R.id.nav_device_configuration_settings, 0)
        val portal = start<WebViewActivity>(started(WebViewActivity::class.java))
        onWiFi("HomeNet")
        assertFalse(portal.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        portal.expect(R.string.connect_device_to_reach_configuration_settings, close = false)
        onWiFi("EASmart_4_SA0004")
        assertFalse(portal.isFinishing)
        onWiFi("HomeNet")
        assertTrue(portal.isFinishing)
    }

    private fun ProfileFragment.label(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun profileEditsAndDeletesTheAccount() {
        val user = signedIn()
        val profile = profile()
        assertEquals(user.email, profile.label(R.id.emailTextView))
        profile.requireView().findViewById<View>(R.id.emailContainerLinearLayout).performClick()
        assertEquals(user.email, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        profile.row(R.string.change_name_surname)
        val edit = editScreen(EditValueScreenType.ChangeName)
        edit.save("Grace", "")
        edit.expect(R.string.please_fill_all_fields)
        edit.save("Grace", "Hopper")
        edit.expect(R.string.your_name_changed_successfully)
        profile.onResume()
        assertEquals(str(R.string.name_surnameQQ, "Grace", "Hopper"), profile.label(R.id.nameSurnameTextView))

        profile.row(R.string.change_password)
        val pw = editScreen(EditValueScreenType.ChangePassword)
        pw.save("abc", "abc")
        pw.expect(R.string.password_must_be_at_least)
        pw.save("newpass1", "newpass2")
        pw.expect(R.string.passwords_not_matching)
        pw.save("newpass1", "newpass1")
        pw.expect(R.string.your_password_changed_successfully)
        assertTrue(api.login(user.email!!, "newpass1").execute().body()!!.baseResponse.success)

        profile.row(R.string.delete_my_account)
        val delete = editScreen(EditValueScreenType.DeleteMyAccount)
        delete.save("secret1")
        delete.tapAlert(R.id.positiveTextView)
        delete.expect(R.string.r1020)
        delete.save("newpass1")
        delete.tapAlert(R.id.positiveTextView)
        delete.expect(R.string.your_account_deleted_successfully)
        assertFalse(User.shared.isLoggedIn())
        assertNull(StandIns.api.userUuid(user.email!!))
    }

    @Test
    fun deleteGoogleAndAppleAccounts() {
        for (google in listOf(true, false)) {
            val id = (if (google) "g-" else "apple-") + email()
            val login = start<LoginActivity>()
            login.tap(R.id.pdplCheckBox)
            login.tap(if (google) R.id.googleImageViewContainerLinearLayout else R.id.appleImageViewContainerLinearLayout)
            if (google) answerGoogle(login, id) else answerApple(login, id)
            waitFor { login.isFinishing }
            val profile = profile()
            val main = profile.requireActivity()
            profile.row(R.string.delete_my_account)
            main.tapAlert(R.id.positiveTextView)
            if (google) answerGoogle(main, id) else answerApple(main, id)
            main.expect(R.string.your_account_deleted_successfully)
            assertFalse(User.shared.isLoggedIn())
            assertNull(StandIns.api.userUuid(id))
        }
    }

    @Test
    fun deleteWithNobodySignedInHasNothingToDelete() {
        val profile = profile()
        shadowOf(app).clearNextStartedActivities()
        profile.row(R.string.delete_my_account)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** Logout ends the session and forgets the Pro status and its expiry. */
    @Test
    fun logoutClearsTheSessionAndTheProStatus() {
        signedIn()
        Helper.shared.setPreferences(app, Keys.HasPro, true)
        Helper.shared.setPreferences(app, Keys.SubscriptionExpireDate, "2099-01-01")
        profile().row(R.string.logout)
        assertFalse(User.shared.isLoggedIn())
        assertFalse(Helper.shared.getPreferences(app, Keys.HasPro, false))
        assertNull(Helper.shared.getPreferences(app, Keys.SubscriptionExpireDate))
    }

    private fun setAppPassword() { signedIn(); Helper.shared.setPreferences(app, Keys.AppPassword, "123456") }

    @Test
    fun addAndRemoveAppPassword() {
        signedIn()
        val profile = profile()
        profile.row(R.string.add_app_password)
        val edit = editScreen(EditValueScreenType.AddAppPassword)
        edit.save("12345", "12345")
        edit.expect(R.string.password_must_be_six_characters)
        edit.save("123456", "123457")
        edit.expect(R.string.passwords_not_matching)
        edit.save("123456", "123456")
        edit.expect(R.string.app_password_added_successfully, close = false)
        assertEquals("123456", Helper.shared.getPreferences(app, Keys.AppPassword))
        profile.onResume()
        profile.row(R.string.remove_app_password)
        val main = profile.requireActivity()
        main.tapAlert(R.id.positiveTextView)
        assertNull(Helper.shared.getPreferences(app, Keys.AppPassword))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        main.expect(R.string.app_password_removed_successfully)
        profile.row(R.string.add_app_password)
    }

    private fun LocalLoginActivity.enter(digits: String) =
        listOf(R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5, R.id.editText6)
            .zip(digits.toList()).forEach { (id, d) -> type(id, d.toString()) }

    @Test
    fun unlockWithTheAppPassword() {
        setAppPassword()
        start<MainActivity>()
        val local = start<LocalLoginActivity>(started(LocalLoginActivity::class.java))
        local.enter("123455")
        local.expect(R.string.wrong_passwords)
        assertEquals("", local.findViewById<EditText>(R.id.editText1).text.toString())
        local.enter("123456")
        assertTrue(local.isFinishing && MainActivity.localLoggedIn)
    }

    /** An alert open when the screen is recreated has lost its text and callbacks, so it is closed, not shown empty. */
    @Test
    fun anAlertOpenWhenTheScreenIsRecreatedIsClosed() {
        setAppPassword()
        val c = Robolectric.buildActivity(LocalLoginActivity::class.java).setup()
        c.get().enter("123455")
        assertEquals(str(R.string.wrong_passwords), c.get().alertText())
        c.recreate()
        idle()
        // The restored digits make the new screen check again and show its own alert; the restored one is gone.
        val texts = c.get().supportFragmentManager.fragments.filterIsInstance<EAAlert>().map { it.dialog!!.findViewById<TextView>(R.id.textView).text.toString() }
        assertEquals(listOf(str(R.string.wrong_passwords)), texts)
    }

    @Test
    fun unlockWithTheFingerprint() {
        setAppPassword()
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val local = start<LocalLoginActivity>()
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertTrue(local.isFinishing && MainActivity.localLoggedIn)
    }

    /** Forgot: the login screen opens with an Up arrow; a login there drops the app password. */
    @Test
    fun forgotAppPasswordLogsInAgain() {
        setAppPassword()
        val local = start<LocalLoginActivity>()
        local.tap(R.id.forgotPasswordTextView)
        local.expect(R.string.your_app_password_will_be_reset_after_login, close = false)
        local.tapAlert(R.id.positiveTextView)
        val login = start<LoginActivity>(started(LoginActivity::class.java))
        assertTrue((login.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP) != 0)
        login.type(R.id.editText, User.shared.email!!); login.type(R.id.passwordEditText, "secret1"); login.tap(R.id.loginButton)
        waitFor { login.isFinishing }
        assertNull(Helper.shared.getPreferences(app, Keys.AppPassword))
    }
}
