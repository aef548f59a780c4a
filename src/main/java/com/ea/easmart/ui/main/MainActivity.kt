/*
 * Main screen with a navigation drawer and a bottom bar tied to one nav controller. onCreate
 * starts Firebase, App Check, messaging, ads and the selected country, then routes by login state
 * to a version check, the local login screen or the login screen. It also rebuilds the shared
 * Google and Apple sign-in managers and passes itself as the Apple callback. If the launch intent
 * carries an Apple response, a loading view stays up until onSignInResult, which may lead to
 * appleDelete and a logout. Drawer items open WebViewActivity pages, the store or a share chooser.
 */
package com.ea.easmart.ui.main

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.ea.easmart.R
import com.ea.easmart.databinding.ActivityMainBinding
import com.ea.easmart.enums.Keys
import com.ea.easmart.helpers.Constants
import com.ea.easmart.helpers.Helper
import com.ea.easmart.managers.AppleSignInCallback
import com.ea.easmart.managers.AppleSignInManager
import com.ea.easmart.managers.CountryManager
import com.ea.easmart.managers.GoogleSignInManager
import com.ea.easmart.objects.User
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.models.CheckVersionResponse
import com.ea.easmart.ui.base.BaseActivity
import com.ea.easmart.ui.common.WebViewActivity
import com.ea.easmart.ui.custom.alert.EAAlert
import com.ea.easmart.ui.login.LocalLoginActivity
import com.ea.easmart.ui.login.LoginActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging

class MainActivity : BaseActivity(), AppleSignInCallback {

    private lateinit var binding: ActivityMainBinding
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var drawerLayout: DrawerLayout

    /**
     * Companion fields live for the whole process and are shared by every instance, so they
     * survive this activity being recreated.
     */
    companion object {
        /**
         * Read in onCreate: when true, a logged-in user with a stored app password gets the
         * version check instead of being sent to the local login screen.
         */
        var localLoggedIn = false
        /**
         * Both managers are reassigned on each onCreate; reading them before the first onCreate
         * throws UninitializedPropertyAccessException.
         */
        lateinit var googleSignInManager: GoogleSignInManager
        lateinit var appleSignInManager: AppleSignInManager

        var isAddDevice = false
        var deviceKeyToBeAdded: String? = null
    }

    /**
     * Set only when User.shared reports a login, so reading it for a logged-out user throws.
     */
    lateinit var user: User

    /**
     * Always enabled, so it takes every system back press: an open drawer is closed, otherwise the
     * activity finishes without popping the navigation back stack.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (drawerLayout.isOpen) {
                drawerLayout.close()
            } else {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.appBarMain.toolbar)

        // Registered with this activity as lifecycle owner, so the dispatcher drops it when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        drawerLayout = binding.drawerLayout
        val navView: NavigationView = binding.navView
        val navBottomView: BottomNavigationView = findViewById(R.id.bottom_nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        // Home and profile are top-level destinations, so the toolbar shows the drawer icon there
        // and an up arrow elsewhere; the field copy is what onSupportNavigateUp uses.
        val appBarConfiguration = AppBarConfiguration(
            setOf(R.id.navigation_home, R.id.navigation_profile),
            drawerLayout
        )

        this.appBarConfiguration = appBarConfiguration
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
        navBottomView.setupWithNavController(navController)

        /* Menu */
        val menuHeaderView = navView.getHeaderView(0)
        val nameSurnameTextView =
            menuHeaderView.findViewById<TextView>(R.id.nameSurnameTextView)
        val emailTextView =  menuHeaderView.findViewById<TextView>(R.id.emailTextView)

        // The header is filled only for a logged-in user; otherwise the layout's own texts stay.
        if (User.shared.isLoggedIn()) {
            user = User.shared.user!!
            val name = user.name ?: ""
            val surname = user.surname ?: ""
            // Null parts become empty strings and trim drops surrounding whitespace, so a missing
            // name or surname leaves no padding; an empty result keeps the layout's text.
            val nameSurname = getString(R.string.name_surnameQQ, name, surname).trim()
            if (nameSurname.isNotEmpty()) {
                nameSurnameTextView.text = nameSurname
            }
            emailTextView.text = user.email
        }

        // The drawer closes before any item is handled; returning true marks the item handled,
        // false for other ids leaves it unselected.
        navView.setNavigationItemSelectedListener {
            drawerLayout.close()

            when (it.itemId) {
                R.id.nav_device_configuration_settings -> {
                    openConfigPortal()
                    true
                }
                R.id.nav_adding_new_device -> {
                    addingNewDevice()
                    true
                }
                R.id.nav_resetting_device -> {
                    resettingDevice()
                    true
                }
                R.id.rate_app -> {
                    rateApp()
                    true
                }
                R.id.share_app -> {
                    shareApp()
                    true
                }
                else -> false
            }
        }

        // Runs before the App Check and messaging instances below are fetched.
        FirebaseApp.initializeApp(this)

        val firebaseAppCheck = FirebaseAppCheck.getInstance()
        firebaseAppCheck.installAppCheckProviderFactory(
            PlayIntegrityAppCheckProviderFactory.getInstance(),
        )

        FirebaseMessaging.getInstance().isAutoInitEnabled = true

        // The token arrives asynchronously; on failure it is only logged and
        // Helper.shared.notificationToken keeps its previous value.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w(
                        "-*-*-*-*-*",
                        "Fetching FCM registration token failed",
                        task.exception
                    )
                    return@OnCompleteListener
                }

                val token = task.result
                Helper.shared.notificationToken = token

            },
        )

        MobileAds.initialize(this)

        /* Country Manager */
        CountryManager.shared.selectedCountry =
            CountryManager.shared.getCurrentCountry(applicationContext)

        // Routing: no login opens LoginActivity, and a stored app password without localLoggedIn
        // opens LocalLoginActivity. Otherwise the version check runs. In every case this activity
        // stays below the started screen.
        if (User.shared.isLoggedIn()) {
            /* Checking app version */
            val password = Helper.shared.getPreferences(this, Keys.AppPassword)
            if (password.isNullOrEmpty() || localLoggedIn) {
                api.appCheckVersion().enqueue(object : BaseCallback<CheckVersionResponse>(this@MainActivity) {
                    override fun onSuccess(responseBody: CheckVersionResponse) {
                        val checkVersion = responseBody.checkVersion
                        val title = checkVersion.title
                        val message = checkVersion.message
                        val isOptional = checkVersion.optionalUpdate
                        val isForce = checkVersion.forceUpdate

                        // With neither flag set the server asks for no update, so no dialog
                        // appears.
                        if (!isOptional && !isForce)
                            return

                        updateAlert(title, message, isForce)
                    }
                })

                // Tags crash reports with the user's email only when one is known.
                val email = User.shared.email
                if (email != null) {
                    FirebaseCrashlytics.getInstance().setUserId(email)
                }
            } else {
                val loginActivityIntent = Intent(applicationContext, LocalLoginActivity::class.java)
                startActivity(loginActivityIntent)
            }
        } else {
            val loginIntent = Intent(applicationContext, LoginActivity::class.java)
            startActivity(loginIntent)
        }

        // Created after routing on every onCreate; the Apple manager gets this activity as its
        // callback.
        googleSignInManager = GoogleSignInManager(this)
        appleSignInManager = AppleSignInManager(this, this, false)

        // True means the launch intent carried an Apple sign-in response, so loading stays visible
        // until onSignInResult hides it or appleDelete finishes.
        val isAppleHandled = appleSignInManager.handleSignInResponse(intent)
        if (isAppleHandled) {
            showLoadingView()
        }
    }

    /**
     * Returning false leaves every options item to default handling; the drawer and up buttons go
     * through onSupportNavigateUp.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return false
    }

    /**
     * On top-level destinations navigateUp opens the drawer; elsewhere it pops the back stack, and
     * super is the fallback when neither applies.
     */
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    /**
     * Deletion runs only when success is true and both the Apple id and the Firebase uid are
     * present; any other result just hides loading.
     */
    override fun onSignInResult(success: Boolean, appleId: String?, user: FirebaseUser?) {
        val userId = user?.uid

        if (success && appleId != null && userId != null) {
            // The Firebase uid is sent as the second, password-named argument.
            appleDelete(appleId, userId)
        } else {
            hideLoadingView()
        }
    }

    private fun appleDelete(apple: String, password: String) {
        // The alert starts with both buttons hidden and an Error type; only a successful response
        // switches it to Success.
        alert.isPositiveButtonHidden = true
        alert.isNegativeButtonHidden = true
        alert.messageType = EAAlert.MessageType.Error

        api.appleDelete(
            apple,
            password
        ).enqueue(object : BaseCallback<BaseResponse>(this@MainActivity) {
            override fun onSuccess(responseBody: BaseResponse) {
                hideLoadingView()

                // Used only when success is false, mapped to a localized message by
                // Constants.shared.getErrorMessage.
                val errorCode = responseBody.responseCode

                if (responseBody.success) {
                    alert.messageType = EAAlert.MessageType.Success
                    alert.setMessage(R.string.your_account_deleted_successfully)
                    // After a successful deletion, closing the alert logs the user out.
                    alert.onAlertCloseTapped = {
                        logout()
                    }
                } else {
                    alert.setMessage(Constants.shared.getErrorMessage(applicationContext, errorCode))
                }

                show(alert)
            }
        })
    }

    /**
     * Builds a non-cancelable update dialog. A forced update has no cancel button, and the update
     * button reopens the dialog after launching the store, so it keeps coming back. An optional
     * update can be dismissed with cancel.
     */
    fun updateAlert(title: String, description: String, isForceUpdate: Boolean) {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setCancelable(false)

        alertDialog.setTitle(title)
        alertDialog.setMessage(description)
        // Pressing a dialog button dismisses the dialog, which is why the forced case calls
        // updateAlert again.
        alertDialog.setPositiveButton(R.string.update) { dialog, which ->
            val url = Constants.shared.getStoreUrl(applicationContext)
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

            if (isForceUpdate) {
                updateAlert(title, description, isForceUpdate = true)
            }
        }

        if (!isForceUpdate) {
            alertDialog.setNegativeButton(R.string.cancel) { dialog, which -> }
        }

        // Buttons exist only after show(), so they are coloured afterwards.
        val dialog: AlertDialog = alertDialog.show()
        val positiveButton: Button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton.setTextColor(ContextCompat.getColor(
            applicationContext,
            R.color.colorAccent
        ))
        val negativeButton: Button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton.setTextColor(ContextCompat.getColor(
            applicationContext,
            R.color.red
        ))
    }

    /**
     * The three device pages pass WebViewActivity a "title" and a "url" extra, both taken from
     * string resources.
     */
    private fun openConfigPortal() {
        val configPortalIntent = Intent(applicationContext, WebViewActivity::class.java)
        configPortalIntent.putExtra("title", getString(R.string.device_configuration_settings))
        configPortalIntent.putExtra("url", getString(R.string.config_portal_url))

        startActivity(configPortalIntent)
    }

    private fun addingNewDevice() {
        val addingNewDeviceIntent = Intent(applicationContext, WebViewActivity::class.java)
        addingNewDeviceIntent.putExtra("title", getString(R.string.adding_new_device))
        addingNewDeviceIntent.putExtra("url", getString(R.string.adding_new_device_url))

        startActivity(addingNewDeviceIntent)
    }

    private fun resettingDevice() {
        val resettingDeviceIntent = Intent(applicationContext, WebViewActivity::class.java)
        resettingDeviceIntent.putExtra("title", getString(R.string.resetting_device))
        resettingDeviceIntent.putExtra("url", getString(R.string.resetting_device_url))

        startActivity(resettingDeviceIntent)
    }

    /**
     * Opens the same store URL as the update dialog through an ACTION_VIEW intent.
     */
    private fun rateApp() {
        val url = Constants.shared.getStoreUrl(applicationContext)
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Shares the app link as plain text through a chooser titled with the share_app string.
     */
    private fun shareApp() {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, getString(R.string.easmart_url))
            type = "text/plain"
        }

        val shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_app))
        startActivity(shareIntent)
    }
}
