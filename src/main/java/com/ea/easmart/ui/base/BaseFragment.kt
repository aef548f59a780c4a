/*
 * Gives every screen fragment the same base as the activity class: an API client, a preset yes/no
 * alert, a clipboard handle, loading and keyboard helpers, and the same logout sequence.
 * onCreateView prepares the alert and clipboard and then hands view inflation to the abstract
 * getFragmentView, so subclasses build their UI there and not in onCreateView. A fragment that
 * implements NetworkStateReceiverListener is monitored through a NetworkManager built on its host
 * activity, registered when the view is created and unregistered in onDestroy.
 */
package com.ea.easmart.ui.base

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.ea.easmart.R
import com.ea.easmart.api.Api
import com.ea.easmart.api.ApiClient
import com.ea.easmart.api.NetworkManager
import com.ea.easmart.api.NetworkStateReceiverListener
import com.ea.easmart.database.EASmartDatabase
import com.ea.easmart.enums.Keys
import com.ea.easmart.enums.LoginType
import com.ea.easmart.extensions.setStatusBarColor
import com.ea.easmart.helpers.Helper
import com.ea.easmart.managers.PhoneNumberAuthManager
import com.ea.easmart.objects.User
import com.ea.easmart.ui.custom.alert.EAAlert
import kotlinx.coroutines.launch

abstract class BaseFragment: Fragment() {

    var api: Api = ApiClient.shared.client.create(Api::class.java)
    lateinit var alert: EAAlert
    lateinit var clipboardManager: ClipboardManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        alert = EAAlert()
        alert.setCancelable(false)
        alert.setPositiveButtonText(R.string.yes)
        alert.setNegativeButtonText(R.string.no)

        // This needs an attached context, because requireContext throws if the fragment is not
        // attached.
        clipboardManager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        if(this is NetworkStateReceiverListener) {
            // The host activity is passed to NetworkManager, while the fragment itself is the
            // listener.
            NetworkManager(requireActivity()).registerConnectivityMonitoring(this)
        }

        return getFragmentView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if(this is NetworkStateReceiverListener) {
            // As in the activity, only the offline state is reported on resume, so the screen
            // reacts straight away.
            if(!NetworkManager(requireActivity()).isConnected()) {
                networkConnectivityChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(this is NetworkStateReceiverListener) {
            NetworkManager(requireActivity()).unregisterConnectivityMonitoring()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The primary colour is applied each time the view is created, so every fragment screen
        // sets it itself.
        setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
    }

    /**
     * This is called from onCreateView after alert and clipboardManager are set, so
     * implementations may use both, and it must return a non-null root view.
     */
    protected abstract fun getFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    fun showLoadingView() {
        Helper.shared.showLoadingView(requireContext())
    }

    fun hideLoadingView() {
        Helper.shared.hideLoadingView()
    }

    fun hideKeyboard() {
        Helper.shared.hideKeyboard(requireContext(), requireView().rootView)
    }

    /**
     * Unlike the activity version, this has no lifecycle check, and the caller chooses the
     * FragmentManager, such as childFragmentManager or parentFragmentManager.
     */
    fun EAAlert.show(manager: FragmentManager) {
        show(manager, null)
    }

    /**
     * Clears the session, credentials, Pro status and cached devices, as the activity logout does.
     */
    fun logout(routeToHome: Boolean = true) {
        if(User.shared.user?.loginType == LoginType.Google) {
            PhoneNumberAuthManager.shared.signOut()
        }
        User.shared.removeAuthenticatedUser(requireContext())
        Helper.shared.removePreferences(requireContext(), Keys.AppPassword)
        Helper.shared.removePreferences(requireContext(), Keys.AuthVerificationID)
        Helper.shared.removePreferences(requireContext(), Keys.HasPro)
        Helper.shared.removePreferences(requireContext(), Keys.SubscriptionExpireDate)
        Helper.shared.notificationToken = ""
        Helper.shared.jwt = null
        // The delete runs on the fragment's lifecycleScope, so it is cancelled if the fragment is
        // destroyed first, and the requireContext call inside it needs the fragment to still be
        // attached.
        lifecycleScope.launch {
            val deviceListDao = EASmartDatabase.getDatabase(requireContext()).deviceListDao()
            deviceListDao.deleteAllDevices()
        }
        if (routeToHome) {
            Helper.shared.restartApp(requireContext())
        }
    }
}
