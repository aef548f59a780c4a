/*
 * Shows a splash screen while it fills the shared Helper singleton with device details and
 * restores the signed-in user, then opens MainActivity after about one second. Finishing the
 * splash on pause keeps it out of the back stack.
 */
package com.ea.easmart.ui.main

import android.content.Intent
import android.os.Bundle
import com.ea.easmart.databinding.ActivitySplashBinding
import com.ea.easmart.helpers.DeviceInfo
import com.ea.easmart.helpers.Helper
import com.ea.easmart.objects.User
import com.ea.easmart.ui.base.BaseActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity()
{
    private lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        val deviceInfo = DeviceInfo()
        // Devices without Google Play services are treated as Huawei Mobile Services devices
        Helper.shared.osType = if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) "gms" else "hms"
        // The UUID and user agent take the application context rather than the activity, so they
        // hold no reference to this short-lived screen.
        Helper.shared.deviceUuid = deviceInfo.getUUID(applicationContext)
        Helper.shared.deviceName = deviceInfo.getDeviceName()
        Helper.shared.deviceModel = deviceInfo.getDeviceModel()
        Helper.shared.deviceVersion = deviceInfo.getDeviceVersion()
        Helper.shared.appVersion = "1.7.20"
        Helper.shared.userAgent = deviceInfo.getUserAgent(applicationContext)
        // This runs synchronously in onCreate, so the user is already set before the delayed
        // launch starts MainActivity.
        User.shared.user = User.shared.authenticatedUser(applicationContext)

        // GlobalScope is not tied to this activity, so the delay keeps counting even if the splash
        // closes first.
        GlobalScope.launch {
            delay(999)
            val goMainActivity = Intent(applicationContext, MainActivity::class.java)
            startActivity(goMainActivity)
        }
    }

    override fun onPause()
    {
        super.onPause()
        // Starting MainActivity pauses the splash, so it finishes here and pressing back does not
        // return to it.
        finish()
    }
}
