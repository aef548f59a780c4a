/*
 * Wraps Firebase Remote Config in a lazily created singleton. The config is set up on first use,
 * with a one-hour minimum fetch interval and local defaults. fetchRemoteConfig pulls and activates
 * server values, and the typed getters read whichever values are active.
 */
package com.ea.easmart.managers

import com.ea.easmart.enums.RemoteConfigKey
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class RemoteConfigManager {
    companion object {
        val instance: RemoteConfigManager by lazy { RemoteConfigManager() }
    }

    private val remoteConfig: FirebaseRemoteConfig by lazy { initializeRemoteConfig() }

    private fun initializeRemoteConfig(): FirebaseRemoteConfig {
        val remoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600) // 1 hour interval for updates
            .build()

        remoteConfig.setConfigSettingsAsync(configSettings)
        setDefaults(remoteConfig)
        return remoteConfig
    }

    private fun setDefaults(remoteConfig: FirebaseRemoteConfig) {
        // Until fetched values are activated, getBoolean returns true for both keys. A key with no
        // default and no remote value gets the library's static default, such as false.
        val defaultValues = mapOf(
            RemoteConfigKey.ShowAds.value to true,
            RemoteConfigKey.SslPinningActive.value to true
        )
        remoteConfig.setDefaultsAsync(defaultValues)
    }

    /**
     * completion gets true only when the fetch-and-activate task succeeds; on failure it gets the
     * task's exception, and the values already active stay in use.
     */
    fun fetchRemoteConfig(completion: (Boolean, Exception?) -> Unit) {
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    println("Remote Config: Fetched and activated values.")
                    completion(true, null)
                } else {
                    println("Remote Config: Fetch failed")
                    completion(false, task.exception)
                }
            }
    }

    fun getString(key: String): String = remoteConfig.getString(key)
    fun getBoolean(key: String): Boolean = remoteConfig.getBoolean(key)
    fun getDouble(key: String): Double = remoteConfig.getDouble(key)
    fun getLong(key: String): Long = remoteConfig.getLong(key)
}
