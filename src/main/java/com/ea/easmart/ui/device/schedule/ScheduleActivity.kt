package com.ea.easmart.ui.device.schedule

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.ea.easmart.R
import com.ea.easmart.composeviews.device.schedule.ScheduleNav
import com.ea.easmart.models.DeviceList
import com.ea.easmart.models.Schedule
import com.ea.easmart.ui.base.BaseActivity
import com.ea.easmart.ui.custom.alert.EAAlert
import com.ea.easmart.ui.device.schedule.viewmodels.ScheduleListViewModel

/**
 * A device's schedules: the list and the editor of one schedule, both drawn by ScheduleNav. The
 * shown screen is Compose state held here; the action bar offers "add" on the list and "save" in
 * the editor, and Back/Up leaves the editor for the list before it closes the screen.
 */
class ScheduleActivity : BaseActivity() {

    sealed class ScheduleScreen {
        object List : ScheduleScreen()
        data class Edit(val schedule: Schedule?) : ScheduleScreen()
    }

    private lateinit var device: DeviceList
    private lateinit var listViewModel: ScheduleListViewModel

    /**
     * Compose state, so assigning it recomposes ScheduleNav with the new screen.
     */
    private var screen by mutableStateOf<ScheduleScreen>(ScheduleScreen.List)

    /**
     * Bumped by the save action; the editor saves on each non-zero value and sets it back to 0
     * when done.
     */
    private var saveRequestCount by mutableIntStateOf(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        // ScheduleNav pads its content by the status bar and action bar heights itself, so the
        // content is laid out from the window top, under an overlaid action bar.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY)
        // The overlay feature above must be requested before any content is set.
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        device = intent.getSerializableExtra("device") as DeviceList
        // Built by hand, so it lives and dies with this activity.
        listViewModel = ScheduleListViewModel(api, device, this)

        // Always enabled, so Back never reaches the default handling; the editor goes to the list
        // and the list closes the screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (screen is ScheduleScreen.Edit) {
                    showList()
                } else {
                    finish()
                }
            }
        })

        // Called before setContent, so the title and menu match the list from the start.
        showScreen(ScheduleScreen.List)
        setContent {
            ScheduleNav(
                screen = screen,
                onScreenChange = { showScreen(it) },
                device = device,
                api = api,
                listViewModel = listViewModel,
                saveRequestCount = saveRequestCount,
                onClearSaveRequest = { saveRequestCount = 0 },
                onResetConfigurations = { showList() },
                onShowDeletedAlert = {
                    showList()
                    showAlert(R.string.schedule_deleted_successfully, EAAlert.MessageType.Success)
                },
                onShowSaveSuccessAlert = { isEditing ->
                    showAlert(
                        if (isEditing) R.string.schedule_updated_successfully else R.string.schedule_saved_successfully,
                        EAAlert.MessageType.Success
                    )
                },
                onShowValidationAlert = {
                    showAlert(R.string.schedule_validation_select_days_or_date, EAAlert.MessageType.Error)
                }
            )
        }

        listViewModel.fetchSchedules()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // invalidateOptionsMenu in showScreen rebuilds this menu whenever the screen changes.
        if (screen is ScheduleScreen.List) {
            menuInflater.inflate(R.menu.home_menu, menu)
        } else {
            menu.add(Menu.NONE, SAVE_ITEM_ID, Menu.NONE, R.string.save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return true
    }

    /**
     * Add and save are handled here, before BaseActivity, which treats every item other than
     * "add" as Back; the remaining item (Up) goes there.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.add -> showScreen(ScheduleScreen.Edit(null))
            // Each tap raises the count, so the editor sees a new non-zero value for each save
            // request.
            SAVE_ITEM_ID -> saveRequestCount++
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun showScreen(newScreen: ScheduleScreen) {
        screen = newScreen
        // Cleared on every screen change, so a pending save is not carried into another editor.
        saveRequestCount = 0
        setScreenTitle(
            when (newScreen) {
                is ScheduleScreen.List -> R.string.schedule_list_title
                is ScheduleScreen.Edit ->
                    if (newScreen.schedule == null) R.string.schedule_add_title else R.string.schedule_update_title
            }
        )
        invalidateOptionsMenu()
    }

    /**
     * Back to the list, fetched again so it shows the server's state after an edit.
     */
    private fun showList() {
        showScreen(ScheduleScreen.List)
        listViewModel.fetchSchedules()
    }

    private fun showAlert(message: Int, messageType: EAAlert.MessageType) {
        // While an alert is showing, a new message is dropped.
        if (alert.isAdded) return
        alert.setMessage(message)
        alert.messageType = messageType
        alert.isPositiveButtonHidden = true
        alert.isNegativeButtonHidden = true
        alert.show()
    }

    companion object {
        /**
         * Used only for the editor's save item, which is created in code.
         */
        private const val SAVE_ITEM_ID = Menu.FIRST
    }
}
