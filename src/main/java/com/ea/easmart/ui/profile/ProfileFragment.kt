/*
 * Shows the signed-in user's name and email, a tap-to-copy email row, the app version and a list
 * of account actions. The menu list is rebuilt from User.shared and the stored app password
 * preference on every resume, so it follows the current account state. List items that carry an
 * intent open EditValueActivity. Items without one run logout, app password removal or account
 * deletion through the shared alert. Google deletion signs in again, checks the returned id
 * against the stored email, calls the API and logs out once the success message is closed.
 */
package com.ea.easmart.ui.profile

import android.content.ClipData
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.R
import com.ea.easmart.adapters.ListAdapter
import com.ea.easmart.databinding.FragmentProfileBinding
import com.ea.easmart.enums.EditValueScreenType
import com.ea.easmart.enums.Keys
import com.ea.easmart.enums.LoginType
import com.ea.easmart.enums.MenuItemAction
import com.ea.easmart.helpers.Constants
import com.ea.easmart.helpers.Helper
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.objects.ListItem
import com.ea.easmart.objects.User
import com.ea.easmart.ui.base.BaseFragment
import com.ea.easmart.ui.common.EditValueActivity
import com.ea.easmart.ui.custom.alert.EAAlert
import com.ea.easmart.ui.main.MainActivity

class ProfileFragment : BaseFragment() {
    private var _binding: FragmentProfileBinding? = null
    /**
     * Each intent is built once, on first use; that first use happens in setupMenu during
     * onResume, so context is already attached when it is read.
     */
    private val changeNameIntent: Intent by lazy {
        Intent(context, EditValueActivity::class.java).putExtra("screenType", EditValueScreenType.ChangeName)
    }
    private val changePasswordIntent: Intent by lazy {
        Intent(context, EditValueActivity::class.java).putExtra("screenType", EditValueScreenType.ChangePassword)
    }
    private val addAppPasswordIntent: Intent by lazy {
        Intent(context, EditValueActivity::class.java).putExtra("screenType", EditValueScreenType.AddAppPassword)
    }
    lateinit var user: User
    /**
     * binding may be null and is used by delayed callbacks that can run after the view is gone;
     * requireBinding is only valid between getFragmentView and onDestroyView.
     */
    private val binding get() = _binding
    private val requireBinding get() = _binding!!
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var listAdapter: ListAdapter
    /**
     * The adapter holds this same list, so setupMenu changes it in place and then notifies the
     * adapter rather than replacing it.
     */
    private val data = ArrayList<ListItem>()

    override fun getFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        val view = requireBinding.root
        requireBinding.emailContainerLinearLayout.setOnClickListener {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", requireBinding.emailTextView.text))
            requireBinding.copyImageView.setImageResource(R.mipmap.tick)
            // Restore the copy icon after three seconds
            Handler(Looper.getMainLooper()).postDelayed({
                // Both checks are needed because the three-second callback can fire after the view
                // or the fragment has been torn down.
                if (isAdded)
                    binding?.copyImageView?.setImageResource(R.mipmap.copy)
            }, 3000)
        }
        viewManager = LinearLayoutManager(context)
        requireBinding.versionTextView.text = getString(R.string.versionQQ, "1.7.20")
        listAdapter = ListAdapter(data)
        requireBinding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = listAdapter
        }
        // An item's intent takes precedence; menuItemAction is only looked at when the intent is
        // null, and actions not listed do nothing.
        listAdapter.onItemClick = { listItem, _ ->
            if (listItem.intent == null) {
                when (listItem.menuItemAction) {
                    MenuItemAction.Logout -> {
                        logout()
                    }
                    MenuItemAction.DeleteMyAccount -> {
                        deleteMyAccount()
                    }
                    MenuItemAction.RemoveAppPassword -> {
                        removeAppPassword()
                    }
                    else -> {}
                }
            } else {
                startActivity(listItem.intent)
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding makes the later binding?. calls skip their work once the view is
        // destroyed.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        setupMenu()
    }

    /**
     * All six items are added first and unwanted ones are then removed. For example, a Google user
     * with a stored app password loses "change password" and "add app password", leaving four
     * items. Without a signed-in user all six stay, and the name and email fields keep whatever
     * they showed before.
     */
    private fun setupMenu() {
        data.clear()
        data.add(ListItem(getString(R.string.change_name_surname), changeNameIntent))
        data.add(ListItem(getString(R.string.change_password), changePasswordIntent))
        data.add(ListItem(getString(R.string.add_app_password), addAppPasswordIntent))
        data.add(ListItem(getString(R.string.remove_app_password), null, MenuItemAction.RemoveAppPassword))
        data.add(ListItem(getString(R.string.delete_my_account), null, MenuItemAction.DeleteMyAccount))
        data.add(ListItem(getString(R.string.logout), null, MenuItemAction.Logout))
        if (User.shared.isLoggedIn()) {
            // This is the only place user is assigned, so later methods that read it must first
            // check that someone is logged in.
            user = User.shared.user!!
            binding?.nameSurnameTextView?.text =
                getString(R.string.name_surnameQQ, user.name ?: "", user.surname ?: "")
            binding?.emailTextView?.text = user.email
            if (user.loginType == LoginType.Google || user.loginType == LoginType.Apple)
                // Items are matched by their localized title, so every item with that exact text
                // is removed.
                data.removeAll { it.title == getString(R.string.change_password) }
            // A null or empty stored value both count as having no app password.
            if (Helper.shared.getPreferences(requireActivity(), Keys.AppPassword).isNullOrEmpty())
                data.removeAll { it.title == getString(R.string.remove_app_password) }
            else
                data.removeAll { it.title == getString(R.string.add_app_password) }
        }
        listAdapter.notifyDataSetChanged()
    }

    private fun removeAppPassword() {
        alert.isPositiveButtonHidden = false
        alert.isNegativeButtonHidden = false
        alert.messageType = EAAlert.MessageType.None
        alert.setMessage(R.string.do_you_want_to_remove_app_password)
        // Confirming reuses the same alert object as a success notice with no buttons; closing it
        // rebuilds the menu, so "add app password" takes the place of "remove app password".
        alert.onPositiveButtonTapped = {
            Helper.shared.removePreferences(requireActivity(), Keys.AppPassword)
            alert.isPositiveButtonHidden = true
            alert.isNegativeButtonHidden = true
            alert.messageType = EAAlert.MessageType.Success
            alert.setMessage(R.string.app_password_removed_successfully)
            alert.onAlertCloseTapped = {
                setupMenu()
            }
            // Show the success message after a short delay
            requireActivity().supportFragmentManager.let {
                Handler(Looper.getMainLooper()).postDelayed({
                    alert.show(it)
                }, 100)
            }
        }
        alert.show(requireActivity().supportFragmentManager)
    }

    private fun deleteMyAccount() {
        // Without a signed-in user there is no account to delete, and user is not set.
        if (!User.shared.isLoggedIn()) return
        // Google and Apple accounts go through the confirmation alert here; any other login type
        // opens the delete screen of EditValueActivity instead.
        when (user.loginType) {
            LoginType.Google -> {
                deleteAccount(user.email)
            }
            LoginType.Apple -> {
                deleteAccount()
            }
            else -> {
                val intent =
                    Intent(context, EditValueActivity::class.java).putExtra(
                        "screenType",
                        EditValueScreenType.DeleteMyAccount
                    )
                startActivity(intent)
            }
        }
    }

    /**
     * email is passed only on the Google path, where it is compared with the id returned by the
     * new sign-in.
     */
    private fun deleteAccount(email: String? = null) {
        alert.isPositiveButtonHidden = false
        alert.isNegativeButtonHidden = false
        alert.messageType = EAAlert.MessageType.None
        alert.setMessage(R.string.do_you_really_want_to_delete_your_account)
        alert.onPositiveButtonTapped = {
            alert.isPositiveButtonHidden = true
            alert.isNegativeButtonHidden = true
            when (user.loginType) {
                LoginType.Google -> {
                    showLoadingView()
                    // The loading view is shown before sign-in and hidden on every failing branch;
                    // on the success branch it stays up until the API response arrives.
                    MainActivity.googleSignInManager.beginSignIn { authCredential, fUser ->
                        val google = authCredential?.id
                        val password = fUser?.uid
                        // Both values must be present and the id must equal the stored email.
                        // Signing in with a different Google account stops here silently, with no
                        // message shown.
                        if (google != null && password != null)
                            if (email == google)
                                googleDelete(google, password)
                            else
                                hideLoadingView()
                        else
                            hideLoadingView()
                    }
                }
                LoginType.Apple -> {
                    // This branch only starts Apple sign-in; nothing in this method continues the
                    // deletion afterwards.
                    MainActivity.appleSignInManager.initiateSignIn()
                }
                else -> {}
            }
        }
        alert.show(requireActivity().supportFragmentManager)
    }

    private fun googleDelete(google: String, password: String) {
        alert.isPositiveButtonHidden = true
        alert.isNegativeButtonHidden = true
        // Error is set ahead of time so the failure branch shows as an error; the success branch
        // overrides it.
        alert.messageType = EAAlert.MessageType.Error
        api.googleDelete(google, password)
            .enqueue(object : BaseCallback<BaseResponse>(requireActivity()) {
                override fun onSuccess(responseBody: BaseResponse) {
                    // The response can arrive after the fragment has left its activity, where
                    // requireActivity would throw, so the whole result is skipped in that case.
                    if (isAdded && activity != null) {
                        hideLoadingView()
                        val responseCode = responseBody.responseCode
                        if (responseBody.success) {
                            alert.messageType = EAAlert.MessageType.Success
                            alert.setMessage(R.string.your_account_deleted_successfully)
                            // Logout waits until the user closes the success message.
                            alert.onAlertCloseTapped = {
                                logout()
                            }
                        } else
                            alert.setMessage(
                                Constants.shared.getErrorMessage(
                                    requireActivity(),
                                    responseCode
                                )
                            )
                        alert.show(requireActivity().supportFragmentManager)
                    }
                }
            })
    }
}
