/*
 * Runs the home screen, which lists the signed-in user's devices, lets the user ping them and open
 * their details, and shows or hides a banner ad. Each resume first fills the list from the local
 * database, then reloads it from the server. Server data is merged into the database, keeping each
 * device's stored version, and devices the server no longer lists are removed. A chain of server
 * calls follows: update check, then user check, then remote config, then subscription check. The
 * joined Wi-Fi SSID decides whether the phone is on a device's own network, and that choice routes
 * both item clicks and pings. `deviceList` and `deviceDetails` are the same lists `HomeAdapter`
 * holds, so they are changed in place and followed by `notifyDataSetChanged`.
 */
package com.ea.easmart.ui.home

import android.Manifest
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.R
import com.ea.easmart.adapters.HomeAdapter
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.api.NetworkManager
import com.ea.easmart.database.EASmartDatabase
import com.ea.easmart.databinding.FragmentHomeBinding
import com.ea.easmart.enums.Keys
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.enums.MqttColor
import com.ea.easmart.enums.RemoteConfigKey
import com.ea.easmart.extensions.deviceKeyFromSSID
import com.ea.easmart.extensions.isEASmartDevice
import com.ea.easmart.extensions.setMqttColor
import com.ea.easmart.helpers.Constants
import com.ea.easmart.helpers.Helper
import com.ea.easmart.managers.BillingManager
import com.ea.easmart.managers.JavaScriptManager
import com.ea.easmart.managers.MqttClient
import com.ea.easmart.managers.RemoteConfigManager
import com.ea.easmart.managers.WiFiManager
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.models.CheckForUpdatesAllResponse
import com.ea.easmart.models.DeviceDetail
import com.ea.easmart.models.DeviceGetAllResponse
import com.ea.easmart.models.DeviceList
import com.ea.easmart.models.SubscriptionGetExpiryDateResponse
import com.ea.easmart.models.SubscriptionResponse
import com.ea.easmart.objects.User
import com.ea.easmart.ui.base.BaseFragment
import com.ea.easmart.ui.common.WebViewActivity
import com.ea.easmart.ui.custom.alert.EAAlert
import com.ea.easmart.ui.device.add.AddNewDeviceActivity
import com.ea.easmart.ui.device.checkforupdates.CheckForUpdatesActivity
import com.ea.easmart.ui.device.detail.DeviceDetailActivity
import com.ea.easmart.ui.main.MainActivity
import com.ea.easmart.ui.subscription.SubscriptionActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The view is built in `getFragmentView`. `onResume` then sets `user`, asks for location access
 * and starts the device refresh. Server callbacks can arrive after the view is gone, so most of
 * them re-check `binding`, `isAdded` or `activity` before touching the UI.
 */
class HomeFragment : BaseFragment() {

    /**
     * Non-null only between `getFragmentView` and `onDestroyView`.
     */
    private var _binding: FragmentHomeBinding? = null
    /**
     * Use this nullable accessor in async callbacks, where the view may already be destroyed.
     */
    private val binding: FragmentHomeBinding? get() = _binding
    /**
     * Throws if read outside the view's lifetime, so it is only used in code that runs while the
     * view exists.
     */
    private val requireBinding: FragmentHomeBinding get() = _binding!!

    /**
     * Assigned in `onResume` only when logged in. `getAllDevices` reads `user.userUuid`, so it
     * must be set before any path reaches that call.
     */
    lateinit var user: User
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var homeAdapter: HomeAdapter
    /**
     * The adapter receives this exact instance, so it is cleared and refilled, never reassigned.
     */
    private val deviceList: MutableList<DeviceList> = mutableListOf()
    /**
     * Update details from `checkForUpdatesAll`, shared with the adapter in the same way as
     * `deviceList`.
     */
    private val deviceDetails: MutableList<DeviceDetail> = mutableListOf()
    /**
     * Created on the first MQTT ping, while an activity is attached. One client serves every row,
     * so each ping overwrites its `device` and `messageArrived`.
     */
    private val client: MqttClient by lazy { MqttClient(requireActivity()) }

    /**
     * Registered as a field initializer because AndroidX requires activity-result launchers to be
     * registered before the fragment is started.
     */
    private val locationPermissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Fine location is tested first. Either grant only reads the current SSID and logs
                // it; a denial of both just logs.
                when {
                    permissions.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false) -> {
                        WiFiManager.shared.wiFiSSID(requireContext())?.let { Log.i("-*-*-*-*-*-", it) }
                    }

                    permissions.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false) -> {
                        WiFiManager.shared.wiFiSSID(requireContext())?.let { Log.i("-*-*-*-*-*-", it) }
                    }

                    else -> {
                        Log.i("-*-*-*-*-*-", "No location access granted")
                    }
                }
            }
        }

    /**
     * Builds the binding, menu, list and click handlers, then starts the remote config fetch that
     * may load ads.
     */
    override fun getFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        val rootView = requireBinding.root

        setupMenu()

        // False only when the current SSID is recognised as a device network. A null SSID gives
        // `null != true`, so it is true. This flag decides whether `getAllDevices` shows the
        // loading view for an empty list.
        isFirstOpening = WiFiManager.shared.wiFiSSID(requireContext())?.isEASmartDevice != true

        viewManager = LinearLayoutManager(context)
        homeAdapter = HomeAdapter(requireActivity(), deviceList, deviceDetails)

        requireBinding.apply {
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = viewManager
            recyclerView.adapter = homeAdapter

            // A single Intent is reused for every row click; each click overwrites its `device`
            // extra.
            val intent = Intent(context, DeviceDetailActivity::class.java)
            homeAdapter.onItemClick = { device, button ->
                intent.putExtra("device", device)
                if (requireActivity().let { act -> NetworkManager(act).isConnected(true) }) {
                    // If the SSID maps to a device key, only the device with that key may be
                    // opened and the others get an error. If the SSID yields no key, the elvis
                    // branch opens any device.
                    WiFiManager.shared.wiFiSSID(requireContext())?.deviceKeyFromSSID()?.let { key ->
                        if (device.deviceKey == key) {
                            startActivity(intent)
                        } else {
                            alert.isPositiveButtonHidden = true
                            alert.isNegativeButtonHidden = true
                            alert.messageType = EAAlert.MessageType.Error
                            alert.setMessage(R.string.please_connect_the_device_you_want_to_manage)

                            val supportFragmentManager = requireActivity().supportFragmentManager
                            alert.show(supportFragmentManager)
                        }
                    } ?: startActivity(intent)
                }
            }

            // Opens the update screen for the tapped device, with no connectivity or SSID check.
            homeAdapter.onUpdateButtonClick = { device, button ->
                val intent = Intent(activity?.applicationContext, CheckForUpdatesActivity::class.java)
                intent.putExtra("device", device)
                startActivity(intent)
            }

            // A device whose key matches the joined Wi-Fi SSID is pinged directly through
            // JavaScriptManager. With no device SSID, the ping goes over MQTT and waits for a
            // Delivered reply. Either way, a 10 s watchdog below turns the icon red if no reply
            // has set pingSucceeded.
            homeAdapter.onActionButtonClick = { device, button, imageView ->
                var pingSucceeded = false

                if (requireActivity().let { act -> NetworkManager(act).isConnected(true) }) {
                    val key = WiFiManager.shared.wiFiSSID(requireContext())?.deviceKeyFromSSID()
                    key?.let { key ->
                        if (device.deviceKey == key) {
                            // Progress shows for 333 ms. `pingSucceeded` is set right after
                            // sending, without waiting for a reply, so the watchdog leaves this
                            // icon alone.
                            imageView.setMqttColor(MqttColor.Progress)

                            Handler(Looper.getMainLooper()).postDelayed({
                                imageView.setMqttColor(MqttColor.None)
                            }, 333)

                            JavaScriptManager.shared.sendJSCode(requireContext(), key, Mqtt.Online.value)

                            pingSucceeded = true
                        } else {
                            // The icon is not touched and `pingSucceeded` stays false. If the
                            // internet check below passes, the watchdog turns the icon red after
                            // 10 s.
                            alert.isPositiveButtonHidden = true
                            alert.isNegativeButtonHidden = true
                            alert.messageType = EAAlert.MessageType.Error
                            alert.setMessage(R.string.please_connect_the_device_you_want_to_manage)

                            val supportFragmentManager = requireActivity().supportFragmentManager
                            alert.show(supportFragmentManager)
                        }
                    } ?: run {
                        // MQTT path. The device is set on the shared client before `connect`. Each
                        // step runs in the previous step's callback, so the order is always
                        // connect, subscribe, publish, then listen.
                        imageView.setMqttColor(MqttColor.Progress)

                        client.device = device
                        client.connect {
                            // Callbacks can come after the fragment is detached or stopped. Each
                            // level re-checks its state and silently stops the chain if the
                            // fragment is gone.
                            if (isAdded && activity != null && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                                client.subscribe(device) {
                                    if (isAdded && activity != null) {
                                        client.publishMessage(device, Mqtt.Online.value) {
                                            if (isAdded && activity != null) {
                                                // Replaces any handler left by an earlier ping. A
                                                // message other than `Delivered` is ignored, and the
                                                // connection stays open until the watchdog
                                                // disconnects.
                                                client.messageArrived = { topic, message ->
                                                    if (message == Mqtt.Delivered.value) {
                                                        pingSucceeded = true
                                                        if (isAdded && activity != null) {
                                                            // Posted to the main looper so the colour change
                                                            // runs on the UI thread, whatever thread delivers
                                                            // the message.
                                                            Handler(Looper.getMainLooper()).post {
                                                                if (isAdded && activity != null) {
                                                                    imageView.setMqttColor(MqttColor.Green)

                                                                    Handler(Looper.getMainLooper()).postDelayed({
                                                                        if (isAdded && activity != null) {
                                                                            imageView.setMqttColor(MqttColor.None)
                                                                        }
                                                                    }, 333)
                                                                }
                                                            }
                                                        }

                                                        // Closes the connection as soon as the reply
                                                        // arrives. The watchdog later calls `disconnect`
                                                        // once more.
                                                        client.disconnect()
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (requireActivity().let { act -> NetworkManager(act).isConnectedToInternet() }) {
                    // Without internet no watchdog is scheduled, so only the branches above change
                    // the icon.
                    Handler(Looper.getMainLooper()).postDelayed({
                        // The lambda shares `pingSucceeded` with the reply handler. Example:
                        // `Delivered` arrives at 3 s, so the icon is green at 3 s and cleared at
                        // 3.333 s. At 10 s the watchdog only disconnects.
                        if (!pingSucceeded) {
                            imageView.setMqttColor(MqttColor.Red)
                            Handler(Looper.getMainLooper()).postDelayed({
                                imageView.setMqttColor(MqttColor.None)
                            }, 333)
                        }
                        // Runs whether or not the ping succeeded, including on the direct path
                        // where the client was never connected.
                        client.disconnect()
                    }, 10000)
                }
            }

            // This row is only visible when the SSID yields a device key, as set in
            // `checkWiFiConnectionView`.
            wifiConnectionConstraintLayout.setOnClickListener {
                val webIntent = Intent(requireContext(), WebViewActivity::class.java)
                webIntent.putExtra("title", getString(R.string.device_configuration_settings))
                webIntent.putExtra("url", getString(R.string.config_portal_url))
                startActivity(webIntent)
            }

            removeAdsLinearLayout.setOnClickListener {
                val subscriptionIntent = Intent(requireContext(), SubscriptionActivity::class.java)
                startActivity(subscriptionIntent)
            }
        }

        // Ads load only after a successful remote config fetch with ShowAds on, and while the view
        // still exists. A failed fetch leaves the banner hidden.
        RemoteConfigManager.instance.fetchRemoteConfig { isSuccess, exception ->
            if (isSuccess && binding != null && RemoteConfigManager.instance.getBoolean(RemoteConfigKey.ShowAds.value)) {
                // `setupAds` uses `requireBinding`, so the `binding != null` test keeps it from
                // running after the view is destroyed.
                setupAds()
            }
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view hierarchy is not kept alive. Later callbacks see `binding
        // == null`.
        _binding = null
    }

    /**
     * Refreshes on every resume, so the list reloads each time the user returns from another
     * screen.
     */
    override fun onResume() {
        super.onResume()

        val isLoggedIn = User.shared.isLoggedIn()
        // The menu's `add` item is also hidden by `onPrepareMenu` when logged out.
        setHasOptionsMenu(isLoggedIn)

        if (isLoggedIn) {
            // Relies on `isLoggedIn()` meaning `User.shared.user` is non-null.
            user = User.shared.user!!

            requestLocationPermission()
            getAllDevices()
        }

        // Runs even when logged out, so the Wi-Fi banner and pending device addition are always
        // checked.
        checkToAddANewDevice()
    }

    private fun checkToAddANewDevice() {
        checkWiFiConnectionView()

        // `MainActivity.isAddDevice` is only cleared in `addDevice`'s success callback. If that
        // callback never runs, the next resume tries again.
        if (MainActivity.isAddDevice) {
            Handler(Looper.getMainLooper()).postDelayed({
                addNewDevice()
            }, 100)
        }
    }

    private fun checkWiFiConnectionView() {
        // Redraws the rows before the Wi-Fi state is re-read below.
        homeAdapter.notifyDataSetChanged()

        // Runs in the view's lifecycle scope, so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Case table: if Wi-Fi has internet, go straight to the banner. If it has no internet
            // and location is on, also go to the banner. If it has no internet and location is
            // off, show the alert and leave the banner unchanged.
            if (!WiFiManager.shared.isWifiConnectedToInternet(requireContext())) {
                if (!WiFiManager.shared.isLocationEnabled(requireContext())) {
                    openLocationAlert()
                    return@launch
                }
            }

            // Re-checked because this block can run after the view or attachment has changed.
            if (view != null && isAdded) {
                val wifiSSID = WiFiManager.shared.wiFiSSID(requireContext())
                val deviceKey = wifiSSID?.deviceKeyFromSSID()

                binding?.apply {
                    // The banner appears only when the SSID maps to a device key. The text shows
                    // the raw SSID, read again here.
                    wifiConnectionConstraintLayout.visibility = if (deviceKey == null) View.GONE else View.VISIBLE
                    wifiConnectionTextView.text = WiFiManager.shared.wiFiSSID(requireContext())
                }
            }
        }
    }

    private fun requestLocationPermission() {
        // Launches the request if either permission is missing, and always asks for both. If both
        // are granted, nothing happens.
        when {
            (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED) -> {
            }

            else -> {
                locationPermissionRequest.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )
            }
        }
    }

    private fun addDevice(deviceKey: String) {
        // `onSuccess` clears the pending-add flag whatever `response.success` says.
        api.deviceAdd(deviceKey).enqueue(object : BaseCallback<BaseResponse>(requireActivity()) {
            override fun onSuccess(response: BaseResponse) {
                MainActivity.isAddDevice = false

                if (response.success) {
                    getAllDevices()
                }

                // The clipboard is emptied even when adding failed, so `addNewDevice` will not
                // pick up the same copied key on a later resume.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("text", ""))
            }
        })
    }

    private fun getAllDevices() {
        // First phase: show the locally stored devices at once. Second phase: replace them with
        // the server list.
        viewLifecycleOwner.lifecycleScope.launch {
            val db = EASmartDatabase.getDatabase(requireContext())
            val deviceDao = db.deviceListDao()

            val localDevices = deviceDao.getAllDevices()
            deviceList.clear()
            deviceList.addAll(localDevices)
            homeAdapter.notifyDataSetChanged()

            // Example: first start with an empty database shows the loading view until the server
            // replies. An opening on a device SSID skips it.
            if (isFirstOpening && deviceList.isEmpty()) {
                showLoadingView()
            }

            binding?.apply {
                noDeviceTextView.visibility = if (deviceList.isEmpty()) View.VISIBLE else View.GONE
                recyclerView.visibility = if (deviceList.isEmpty()) View.GONE else View.VISIBLE
            }

            // The server is only queried when the user has a UUID. Otherwise the local list stays
            // as shown.
            user.userUuid?.let {
                api.deviceGetAll().enqueue(object : BaseCallback<DeviceGetAllResponse>(requireActivity()) {
                    override fun onSuccess(response: DeviceGetAllResponse) {
                        // The reply can arrive after the view is gone, and everything below needs
                        // the view.
                        if (!isAdded || binding == null) return

                        hideLoadingView()

                        val baseResponse = response.baseResponse
                        val devices = response.deviceList

                        // Visibility follows the server list at once, before the merge coroutine
                        // has updated `deviceList`.
                        binding?.apply {
                            noDeviceTextView.visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
                            recyclerView.visibility = if (devices.isEmpty()) View.GONE else View.VISIBLE
                        }

                        if (baseResponse.success) {
                            // Uses the fragment's lifecycle scope, not the view's, so the database
                            // merge can continue after the view is destroyed.
                            lifecycleScope.launch {
                                try {
                                    val mergedList = mutableListOf<DeviceList>()
                                    val buttonDao = EASmartDatabase.getDatabase(requireContext()).deviceButtonDao()

                                    devices.forEach { device ->
                                        // Eğer lokalde aynı cihazdan eski version varsa, onu al
                                        val oldVersion = localDevices.find { it.deviceKey == device.deviceKey }?.version

                                        // 💡 Sunucudan gelen device'ı kopyala, ama version alanını koru
                                        val mergedDevice = device.copy(
                                            version = oldVersion ?: device.version
                                        )

                                        // The merged device keeps the local version. Example:
                                        // local "1.2" and server "1.3" stay stored as "1.2" until
                                        // `checkForUpdatesAll` writes the detail version.
                                        deviceDao.insertOrUpdate(mergedDevice)
                                        mergedList.add(mergedDevice)

                                        // When the server sends buttons, that device's stored
                                        // buttons are deleted and replaced. Before insert, each
                                        // button's id is set to 0 and its `deviceKey` is set to
                                        // the parent's key. When the server sends none, the stored
                                        // buttons are kept.
                                        device.buttons?.let { buttons ->
                                            buttonDao.deleteButtonsForDevice(device.deviceKey)
                                            buttonDao.insertAllButtons(
                                                buttons.map {
                                                    it.copy(id = 0, deviceKey = device.deviceKey)
                                                }
                                            )
                                        }
                                    }

                                    // Ekranı güncelle
                                    deviceList.clear()
                                    // The list takes the server's order and contents, with local
                                    // versions kept.
                                    deviceList.addAll(mergedList)
                                    homeAdapter.notifyDataSetChanged()

                                    // Sunucuda artık olmayan cihazları sil (local janitor temizliği 🧹)
                                    localDevices.forEach { local ->
                                        if (devices.none { it.deviceKey == local.deviceKey }) {
                                            // Compared against the snapshot taken before the
                                            // request, so devices stored during the request are
                                            // not checked here.
                                            deviceDao.delete(local)
                                        }
                                    }

                                } catch (e: Exception) {
                                    // Any failure in the merge is only logged. Rows already
                                    // written before the failure stay written.
                                    Log.e("HomeFragment", "Error saving devices to DB: ${e.message}", e)
                                    e.printStackTrace()
                                }
                            }



                            // Both lines run as soon as the merge coroutine is launched, without
                            // waiting for it to finish.
                            isFirstOpening = false
                            checkForUpdatesAll()
                        }
                    }
                })


            }
        }
    }

    /**
     * Replaces the update details, then copies each reported version into the stored device and
     * into the matching row in `deviceList`.
     */
    private fun checkForUpdatesAll() {
        api.deviceCheckForUpdatesAll().enqueue(object : BaseCallback<CheckForUpdatesAllResponse>(requireActivity()) {
            override fun onSuccess(response: CheckForUpdatesAllResponse) {
                val baseResponse = response.baseResponse
                val deviceDetailList = response.deviceDetails

                if (baseResponse.success) {
                    deviceDetails.clear()
                    deviceDetails.addAll(deviceDetailList)
                    // Rows redraw with the new details before the version write-back below
                    // finishes.
                    homeAdapter.notifyDataSetChanged()

                    // The reply can land after the view is gone; the stored versions then wait for
                    // the next check.
                    if (view != null) viewLifecycleOwner.lifecycleScope.launch {
                        val db = EASmartDatabase.getDatabase(requireContext())
                        val deviceDao = db.deviceListDao()
                        val currentDevices = deviceDao.getAllDevices()

                        deviceDetailList.forEach { detail ->
                            val local = currentDevices.find { it.deviceKey == detail.deviceKey }
                            if (local != null) {
                                val updated = local.copy(version = detail.version)
                                deviceDao.insertOrUpdate(updated)

                                // A device stored in the database but not shown gives -1. Its
                                // database row is still updated.
                                val idx = deviceList.indexOfFirst { it.deviceKey == detail.deviceKey }
                                if (idx != -1) {
                                    deviceList[idx] = updated
                                }
                            }
                        }

                        homeAdapter.notifyDataSetChanged()
                    }
                }

                // Called on every successful callback, whether or not the update check itself
                // succeeded, so the chain always continues.
                checkUsers()
            }
        })
    }

    /**
     * An explicit key set by `MainActivity` takes priority. It is cleared before the request, so
     * it is used once. Otherwise the first clipboard item is parsed the same way as an SSID. If
     * neither gives a key, nothing is added.
     */
    private fun addNewDevice() {
        MainActivity.deviceKeyToBeAdded?.let {
            MainActivity.deviceKeyToBeAdded = null
            addDevice(it)
        } ?: run {
            clipboardManager.primaryClip?.let {
                if (it.getItemAt(0) != null && it.getItemAt(0).text != null) {
                    it.getItemAt(0).text.toString().deviceKeyFromSSID()?.let { key ->
                        addDevice(key)
                    }
                }
            }
        }
    }

    /**
     * Sends this phone's details with the user UUID, which is asserted non-null. A failed check
     * shows an error alert, and closing it logs the user out.
     */
    private fun checkUsers() {
        val activity = activity
        if (isAdded && activity != null) {
            api.appCheckUsers(
                Helper.shared.deviceName,
                Helper.shared.deviceModel,
                Helper.shared.deviceVersion,
                Helper.shared.appVersion,
                Helper.shared.userAgent,
                Helper.shared.notificationToken,
                User.shared.user?.userUuid!!
            ).enqueue(object : BaseCallback<BaseResponse>(activity) {
                override fun onSuccess(response: BaseResponse) {
                    // Checked again because the reply can come after the fragment is detached.
                    if (isAdded && this.activity != null && this@HomeFragment.context != null) {
                        val responseCode = response.responseCode
                        val success = response.success

                        if (!success) {
                            alert.isPositiveButtonHidden = true
                            alert.isNegativeButtonHidden = true
                            alert.messageType = EAAlert.MessageType.Error
                            alert.setMessage(Constants.shared.getErrorMessage(requireContext(), responseCode))
                            alert.onAlertCloseTapped = {
                                logout()
                            }

                            val supportFragmentManager = (this.activity as? FragmentActivity)?.supportFragmentManager // Nullable kontrolü

                            supportFragmentManager?.let { fragmentManager ->
                                alert.show(fragmentManager)
                            }
                        }

                        // Remote config is fetched again here. The subscription check only runs
                        // when ads are turned on.
                        RemoteConfigManager.instance.fetchRemoteConfig { isSuccess, exception ->
                            if (isAdded && this.activity != null) {
                                if (isSuccess && RemoteConfigManager.instance.getBoolean(RemoteConfigKey.ShowAds.value)) {
                                    checkSubscriptions()
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Stores the server's active-subscription flag under `Keys.HasPro`. `setupAds` reads the same
     * preference when an ad loads.
     */
    private fun checkSubscriptions() {
        val activity = activity

        if (isAdded && activity != null) {
            api.subscriptionsGet().enqueue(object : BaseCallback<SubscriptionResponse>(activity) {
                override fun onSuccess(response: SubscriptionResponse) {
                    if (isAdded && this@HomeFragment.context != null) {
                        val baseResponse = response.baseResponse
                        val subscription = response.subscription

                        if (baseResponse.success) {
                            var hasPro = (subscription.isActive)
                            Helper.shared.setPreferences(requireContext(), Keys.HasPro, hasPro)

                            // Güvenli null kontrolü ile UI etkileşimi
                            binding?.bannerContainerLinearLayout?.let { linearLayout ->
                                linearLayout.visibility = if (hasPro) View.GONE else View.VISIBLE
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * The alert instance is shared with the error dialogs. Everything it shows is set here, and
     * the error paths reset button visibility and type before they show it.
     */
    private fun openLocationAlert() {
        alert.isPositiveButtonHidden = false
        alert.isNegativeButtonHidden = false
        alert.messageType = EAAlert.MessageType.None
        alert.setMessage(R.string.open_device_location_message)
        alert.setPositiveButtonText(R.string.open_location_settings)
        alert.setNegativeButtonText(R.string.cancel)
        alert.onPositiveButtonTapped = {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }

        val supportFragmentManager = (requireActivity()).supportFragmentManager
        alert.show(supportFragmentManager)
    }

    private fun setupMenu() {
        val menuHost: MenuHost = requireActivity()
        // Tied to `viewLifecycleOwner` with RESUMED, so the menu only exists while the fragment is
        // resumed and is removed with the view.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.home_menu, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.add -> {
                        val intent = Intent(context, AddNewDeviceActivity::class.java)
                        startActivity(intent)
                        false
                    }
                    else -> false
                }
            }

            override fun onPrepareMenu(menu: Menu) {
                // The `add` item is visible only while a user is logged in.
                menu.findItem(R.id.add)?.isVisible = User.shared.isLoggedIn()
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun setupAds() {
        // The listener is set after `loadAd`. Only `onAdLoaded` does anything, and it shows the
        // banner only when the stored `HasPro` flag is false.
        requireBinding.adView.loadAd(AdRequest.Builder().build())
        requireBinding.adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                binding?.let {
                    it.bannerContainerLinearLayout?.let { bannerContainer ->
                        bannerContainer.visibility = if (Helper.shared.getPreferences(requireContext(), Keys.HasPro, false)) View.GONE else View.VISIBLE
                    }
                }
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {}

            override fun onAdOpened() {}

            override fun onAdClicked() {}

            override fun onAdClosed() {}

            override fun onAdImpression() {}
        }

        // `hasPro` requires a non-null `purchase`, which is what makes the `purchase!!` below
        // hold.
        BillingManager.shared.subscriptionStatusUpdated = { isSubscribed, purchase ->
            val hasPro = isSubscribed && purchase != null
            Helper.shared.setPreferences(requireContext(), Keys.HasPro, hasPro)

            requireActivity().runOnUiThread {
                binding?.let {
                    it.bannerContainerLinearLayout?.let { bannerContainer ->
                        bannerContainer.visibility = if (hasPro) View.GONE else View.VISIBLE
                    }
                }
            }
            if (hasPro) {
                val jsonObject = JSONObject(purchase!!.originalJson)
                val productId = jsonObject.getString("productId")
                // A null order id becomes an empty string.
                val transactionId = purchase.orderId ?: ""
                val purchaseToken = purchase.purchaseToken

                // For pro purchases the product id is read from the purchase JSON. The expiry
                // lookup then leads to `addSubscription`.
                getExpiryDate(productId, transactionId, purchaseToken)
            }
        }

        BillingManager.shared.startConnection(requireActivity())
        // The completion handler is set after startConnection; connecting is reported later on the
        // main thread (even when already connected), so the handler is set by then and the check runs.
        BillingManager.shared.connectComplete = {
            BillingManager.shared.checkSubscriptionStatus()
        }
    }

    private fun getExpiryDate(productId: String, transactionId: String, purchaseToken: String) {
        // The transaction id is not sent here. It is only passed on to `addSubscription` when the
        // lookup succeeds.
        api.subscriptionsGetExpiryDate(productId, purchaseToken).enqueue(object : BaseCallback<SubscriptionGetExpiryDateResponse>(requireActivity()) {
            override fun onSuccess(response: SubscriptionGetExpiryDateResponse) {
                val baseResponse = response.baseResponse
                val expiryDate = response.expiryDate

                if (baseResponse.success) {
                    addSubscription(productId, transactionId, expiryDate)
                }
            }
        })
    }

    /**
     * Sends the subscription only when its expiry date differs from the stored one. Example:
     * stored X and received X returns early; stored X and received Y stores Y, then sends.
     */
    private fun addSubscription(productId: String, transactionId: String, expiryDate: String) {
        val subscriptionExpireDate = Helper.shared.getPreferences(requireContext(), Keys.SubscriptionExpireDate)

        if (subscriptionExpireDate == expiryDate) {
            return
        } else {
            // Stored before the request is sent, so the same date is not sent again even if this
            // request does not succeed.
            Helper.shared.setPreferences(requireContext(), Keys.SubscriptionExpireDate, expiryDate)
        }

        api.subscriptionsAdd(productId, transactionId, expiryDate).enqueue(object : BaseCallback<BaseResponse>(requireActivity()) {
            override fun onSuccess(response: BaseResponse) {

            }
        })
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance and survives view recreation.
         * It is reset in `getFragmentView` and set false after a successful server device fetch.
         */
        var isFirstOpening = true
    }
}
