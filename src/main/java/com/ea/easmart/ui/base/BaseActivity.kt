/*
 * Gives every screen activity a shared base: an API client, a preset yes/no alert, action bar
 * helpers, loading and keyboard helpers, guarded alert display and a logout that wipes the stored
 * session. onCreate builds the alert and shows the Up button before a subclass's own onCreate code
 * runs, so that code can rely on both. An activity that also implements
 * NetworkStateReceiverListener is registered for connectivity monitoring in onCreate and
 * unregistered in onDestroy, and it gets a networkConnectivityChanged call in onResume when it is
 * offline.
 */
package com.ea.easmart.ui.base

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ea.easmart.R
import com.ea.easmart.api.Api
import com.ea.easmart.api.ApiClient
import com.ea.easmart.api.NetworkManager
import com.ea.easmart.api.NetworkStateReceiverListener
import com.ea.easmart.database.EASmartDatabase
import com.ea.easmart.enums.Keys
import com.ea.easmart.enums.LoginType
import com.ea.easmart.helpers.Helper
import com.ea.easmart.managers.PhoneNumberAuthManager
import com.ea.easmart.objects.User
import com.ea.easmart.ui.custom.alert.EAAlert
import kotlinx.coroutines.launch

abstract class BaseActivity: AppCompatActivity() {

    /**
     * Created from the shared ApiClient when the activity object is constructed, before onCreate
     * runs.
     */
    var api: Api = ApiClient.shared.client.create(Api::class.java)
    lateinit var alert: EAAlert

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        alert = EAAlert()
        // Every screen gets a non-cancelable alert labelled yes/no by default, and a subclass may
        // relabel it before showing.
        alert.setCancelable(false)
        alert.setPositiveButtonText(R.string.yes)
        alert.setNegativeButtonText(R.string.no)

        // This is open, so a screen can override it to keep the Up button hidden; it runs during
        // onCreate.
        showBackButton()

        if(this is NetworkStateReceiverListener) {
            NetworkManager(this).registerConnectivityMonitoring(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(this is NetworkStateReceiverListener) {
            NetworkManager(this).unregisterConnectivityMonitoring()
        }
    }

    override fun onResume() {
        super.onResume()
        if(this is NetworkStateReceiverListener) {
            // Only the offline case is reported here, so a screen that resumes while disconnected
            // reacts at once instead of waiting for a change event.
            if(!NetworkManager(this).isConnected()) {
                networkConnectivityChanged()
            }
        }
    }

    protected fun setScreenTitle(title: Int) {
        supportActionBar?.setTitle(title)
    }

    protected fun setScreenTitle(title: String) {
        supportActionBar?.title = title
    }

    protected open fun showBackButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    fun showLoadingView() {
        Helper.shared.showLoadingView(this)
    }

    fun hideLoadingView() {
        Helper.shared.hideLoadingView()
    }

    fun showKeyboard() {
        Helper.shared.showKeyboard(this.applicationContext, window.decorView)
    }

    fun hideKeyboard() {
        Helper.shared.hideKeyboard(this.applicationContext, window.decorView)
    }

    /**
     * As a member extension, alert.show() reads naturally inside subclasses, and the null tag adds
     * the dialog without a tag.
     */
    fun EAAlert.show() {
        // Only show while the activity can still commit fragment transactions
        if (!this@BaseActivity.isFinishing && !this@BaseActivity.isDestroyed && !supportFragmentManager.isStateSaved) {
            show(this@BaseActivity.supportFragmentManager, null)
        }
    }

    /**
     * Shows the given alert under the same lifecycle check. The JVM name keeps it apart from the
     * member extension above, whose JVM signature is the same.
     */
    @JvmName("showAlert")
    fun show(alert: EAAlert) {
        if (!isFinishing && !isDestroyed && !supportFragmentManager.isStateSaved) {
            alert.show(supportFragmentManager, null)
        }
    }

    fun logout(routeToHome: Boolean = true) {
        // Only Google logins are signed out of PhoneNumberAuthManager, and other login types skip
        // this step.
        if(User.shared.user?.loginType == LoginType.Google) {
            PhoneNumberAuthManager.shared.signOut()
        }
        User.shared.removeAuthenticatedUser(this)
        Helper.shared.removePreferences(this, Keys.AppPassword)
        Helper.shared.removePreferences(this, Keys.AuthVerificationID)
        Helper.shared.removePreferences(this, Keys.HasPro)
        Helper.shared.removePreferences(this, Keys.SubscriptionExpireDate)
        // The in-memory values on Helper are reset along with the stored preferences.
        Helper.shared.notificationToken = ""
        Helper.shared.jwt = null
        // The device table is cleared in a coroutine on the activity's lifecycleScope, so logout
        // returns before the delete has run.
        lifecycleScope.launch {
            val deviceListDao = EASmartDatabase.getDatabase(this@BaseActivity).deviceListDao()
            deviceListDao.deleteAllDevices()
        }
        // Passing false clears the session but leaves the user on the current screen.
        if (routeToHome) {
            Helper.shared.restartApp(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item except "add" acts as back navigation
        if (item.itemId != R.id.add) {
            onBackPressedDispatcher.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
