/*
 * Lists the users authorized on a device, lets them be removed, allows new ones up to a limit, and
 * sells more slots. onCreate reads the device from the intent, wires the list adapter, loads the
 * limit from the server and opens the shared billing connection. onResume reloads the user list
 * each time the screen returns. A consumed purchase triggers updatePlan, whose success reloads the
 * limit. accountLimit and numberOfUsers are observed, so assigning either rewrites the counter
 * text.
 */
package com.ea.easmart.ui.device.authorization

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.R
import com.ea.easmart.adapters.UserListAdapter
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.databinding.ActivityDeviceAuthorizationBinding
import com.ea.easmart.enums.EditValueScreenType
import com.ea.easmart.enums.ProductId
import com.ea.easmart.helpers.Constants
import com.ea.easmart.managers.BillingManager
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.models.DeviceConfigurationsGetConfigurationsResponse
import com.ea.easmart.models.DeviceGetUsersResponse
import com.ea.easmart.models.DeviceList
import com.ea.easmart.models.UserInfo
import com.ea.easmart.models.info
import com.ea.easmart.ui.base.BaseActivity
import com.ea.easmart.ui.common.EditValueActivity
import com.ea.easmart.ui.custom.alert.EAAlert
import kotlin.properties.Delegates

class DeviceAuthorizationActivity : BaseActivity() {
    /**
     * Set by BillingManager's connectComplete callback and cleared in onDestroy; makePurchase buys
     * only while it is true, otherwise it just restarts the connection, so that tap starts no
     * purchase.
     */
    private var onConnectCompleted = false

    private lateinit var viewManager: RecyclerView.LayoutManager
    internal lateinit var userListAdapter: UserListAdapter
    lateinit var device: DeviceList
    internal lateinit var binding: ActivityDeviceAuthorizationBinding
    /**
     * Once accountLimit reaches this value, loadAccountLimit disables the buy button.
     */
    internal val maxAccountLimit = 300
    /**
     * Stays at 2 until the server answers; every assignment, even of the same value, reruns
     * setNumberOfUserTextView.
     */
    internal var accountLimit: Int by Delegates.observable(2) { _, _, _ ->
        setNumberOfUserTextView() }
    private var numberOfUsers: Int by Delegates.observable(0) { _, _, _ ->
        setNumberOfUserTextView() }
    /**
     * The same instance is handed to the adapter, so getUsers refills it in place instead of
     * replacing it.
     */
    internal val userList: MutableList<UserInfo> = ArrayList()

    // MARK: - Overrides
    // =============================================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDeviceAuthorizationBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setScreenTitle(R.string.device_authorization)
        setupMenu()

        // The cast throws if the extra is missing or not a DeviceList, and every request below
        // depends on its deviceKey.
        device = intent.getSerializableExtra("device") as DeviceList
        viewManager = LinearLayoutManager(applicationContext)
        userListAdapter = UserListAdapter(userList)
        binding.buyMoreLimitButton.setOnClickListener { makePurchase() }
        initReclerView()

        loadAccountLimit()
        BillingManager.shared.startConnection(this)
        // Both callbacks are set on the shared singleton, so they keep pointing at this activity
        // until something else reassigns them.
        BillingManager.shared.connectComplete = {
            onConnectCompleted = true
        }
        BillingManager.shared.consumeCompleted = {
            if (it) {
                // updatePlan shows the loading view and the request's callback touches views, so
                // it is posted to the main thread.
                runOnUiThread {
                    updatePlan()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloading here also picks up users added in EditValueActivity once it closes.
        getUsers()
    }

    override fun onDestroy() {
        super.onDestroy()
        BillingManager.shared.endConnection()
        onConnectCompleted = false
    }

    // MARK: - Functions
    // =============================================================================================

    internal fun loadAccountLimit() {
        api.deviceConfigurationsGetConfigurations(device.deviceKey)
            .enqueue(object :
                BaseCallback<DeviceConfigurationsGetConfigurationsResponse>(this@DeviceAuthorizationActivity) {
                override fun onSuccess(responseBody: DeviceConfigurationsGetConfigurationsResponse) {
                    val baseResponse = responseBody.baseResponse
                    val configurations = responseBody.configurations
                    val limit = configurations.accountLimit

                    if (baseResponse.success && limit != null) {
                        // The server value is reduced by one: a limit of 3 gives accountLimit 2,
                        // and the counter reads "n/2".
                        accountLimit = limit - 1
                        binding.linearLayout.visibility = View.VISIBLE
                        // The button stays enabled while accountLimit is below 300; at 300 or
                        // above it is disabled.
                        binding.buyMoreLimitButton.isEnabled = accountLimit < maxAccountLimit
                    }
                }
            })
    }

    internal fun getUsers() {
        // The loading view is hidden only in onSuccess.
        showLoadingView()

        api.deviceGetUsers(device.deviceKey)
            .enqueue(object : BaseCallback<DeviceGetUsersResponse>(this@DeviceAuthorizationActivity) {
                override fun onSuccess(responseBody: DeviceGetUsersResponse) {
                    hideLoadingView()
                    val baseResponse = responseBody.baseResponse
                    val userList = responseBody.userList

                    if (baseResponse.success) {
                        // Qualified with the activity because the local val of the same name
                        // shadows the field.
                        this@DeviceAuthorizationActivity.userList.clear()
                        this@DeviceAuthorizationActivity.userList.addAll(userList)
                        userListAdapter.notifyDataSetChanged()

                        // Assigned after the adapter refresh; its observer updates the counter.
                        numberOfUsers = userList.size
                    }
                }
            })
    }

    /**
     * On success the whole list is fetched again rather than removing the row locally.
     */
    private fun removeUser(userUuid: String) {
        showLoadingView()

        api.deviceRemoveUser(device.deviceKey, userUuid)
            .enqueue(object : BaseCallback<BaseResponse>(this@DeviceAuthorizationActivity) {
                override fun onSuccess(responseBody: BaseResponse) {
                    hideLoadingView()
                    val responseCode = responseBody.responseCode

                    if (responseBody.success) {
                        getUsers()
                    } else {
                        // The alert is shared by every flow here, so each use resets button
                        // visibility, type and message before showing it.
                        alert.isPositiveButtonHidden = true
                        alert.isNegativeButtonHidden = true
                        alert.messageType = EAAlert.MessageType.Error
                        alert.setMessage(Constants.shared.getErrorMessage(this@DeviceAuthorizationActivity,
                            responseCode))

                        show(alert)
                    }
                }
            })
    }

    /**
     * Buying requires a completed connection; otherwise this call only reconnects and the user
     * must tap again.
     */
    private fun makePurchase() {
        if (onConnectCompleted) {
            BillingManager.shared.makePurchase(ProductId.ConsumableTreeUsers)
        } else {
            BillingManager.shared.startConnection(this)
        }
    }

    /**
     * Called after a consumable purchase is consumed; on success loadAccountLimit refreshes the
     * limit, the counter and the buy button.
     */
    private fun updatePlan() {
        showLoadingView()

        api.deviceUpdatePlan(device.deviceKey)
            .enqueue(object : BaseCallback<BaseResponse>(this@DeviceAuthorizationActivity) {
                override fun onSuccess(responseBody: BaseResponse) {
                    hideLoadingView()
                    val responseCode = responseBody.responseCode

                    if (responseBody.success) {
                        loadAccountLimit()
                    } else {
                        alert.isPositiveButtonHidden = true
                        alert.isNegativeButtonHidden = true
                        alert.messageType = EAAlert.MessageType.Error
                        alert.setMessage(Constants.shared.getErrorMessage(this@DeviceAuthorizationActivity,
                            responseCode))

                        show(alert)
                    }
                }
            })
    }

    /**
     * setHasFixedSize is safe with notifyDataSetChanged because only the item set changes, not the
     * RecyclerView's own size.
     */
    private fun initReclerView() {
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = viewManager
        binding.recyclerView.adapter = userListAdapter
        // The position argument is ignored, and a user with a null userUuid gets no prompt at all.
        userListAdapter.onItemClick = { user, _ ->
            val userUuid = user.userUuid

            if (userUuid != null) {
                alert.setMessage(this@DeviceAuthorizationActivity.getString(R.string.remove_user_from_deviceQQ, user.info()))
                alert.isPositiveButtonHidden = false
                alert.isNegativeButtonHidden = false
                alert.messageType = EAAlert.MessageType.None
                // The confirm action captures this user's uuid; confirming runs removeUser, which
                // then reloads the list.
                alert.onPositiveButtonTapped = {
                    removeUser(userUuid)
                }
                show(alert)
            }
        }
    }

    internal fun setNumberOfUserTextView() {
        // Formats users over limit, for example 1 and 2 give the "1/2" style text from the string
        // resource.
        binding.numberOfUsersTextView.text = this.getString(R.string.concat_two_int_with_slash, numberOfUsers, accountLimit)
    }

    private fun setupMenu() {
        // Registered with this activity's lifecycle at RESUMED, so the menu item is present only
        // while the screen is resumed.
        addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.home_menu, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == R.id.add) {
                    // With 2 users and a limit of 2 the check fails and the limit error is shown
                    // instead of opening the add screen.
                    if (numberOfUsers < accountLimit) {
                        val intent =
                            Intent(applicationContext, EditValueActivity::class.java)
                        // EditValueActivity gets the screen type and the device so the new user is
                        // added to this device.
                        intent.putExtra("screenType", EditValueScreenType.AddNewUser)
                        intent.putExtra("device", device)
                        startActivity(intent)
                    } else {
                        alert.isPositiveButtonHidden = true
                        alert.isNegativeButtonHidden = true
                        alert.messageType = EAAlert.MessageType.Error
                        alert.setMessage(R.string.account_limit_error_message)

                        show(alert)
                    }
                }

                // False is returned even when the add item is handled.
                return false
            }

            override fun onPrepareMenu(menu: Menu) {
            }
        }, this, Lifecycle.State.RESUMED)
    }
}
