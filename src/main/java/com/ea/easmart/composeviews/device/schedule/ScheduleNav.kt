/*
 * Shows either the schedule list or the editor for one schedule, chosen by the screen value the
 * caller passes in, and leaves both below the status bar and the action bar. Navigation goes back
 * out through onScreenChange: a click in the list asks the caller to switch to an Edit screen that
 * carries that schedule. The editor's view model is built here for each schedule, and its save,
 * validation and delete outcomes go to the alert callbacks the caller supplies. saveRequestCount
 * and onClearSaveRequest are handed unchanged to the edit screen.
 */
package com.ea.easmart.composeviews.device.schedule

import android.app.Activity
import android.util.TypedValue
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import com.ea.easmart.api.Api
import com.ea.easmart.models.DeviceList
import com.ea.easmart.models.Schedule
import com.ea.easmart.ui.device.schedule.ScheduleActivity
import com.ea.easmart.ui.device.schedule.viewmodels.ScheduleEditViewModel
import com.ea.easmart.ui.device.schedule.viewmodels.ScheduleListViewModel

@Composable
fun ScheduleNav(
    screen: ScheduleActivity.ScheduleScreen,
    onScreenChange: (ScheduleActivity.ScheduleScreen) -> Unit,
    device: DeviceList,
    api: Api,
    listViewModel: ScheduleListViewModel,
    saveRequestCount: Int,
    onClearSaveRequest: () -> Unit,
    onResetConfigurations: () -> Unit,
    onShowDeletedAlert: () -> Unit,
    onShowSaveSuccessAlert: (Boolean) -> Unit,
    onShowValidationAlert: () -> Unit
) {
    val density = LocalDensity.current
    val context = LocalContext.current
    val resources = context.resources
    // The platform dimen is looked up by name, and getIdentifier returns 0 when it is not found,
    // so the status bar height then falls back to 0.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    val statusBarHeight = if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else 0

    val tv = TypedValue()
    // This resolves the theme's action bar size attribute, and complexToDimensionPixelSize turns
    // that dimension into pixels for this display.
    context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)
    val actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)

    // Both heights are in pixels, so they are summed first and converted once; for example, 24px +
    // 56px = 80px, which is 40dp at density 2.0.
    val totalPaddingDp =
        with(density) { (statusBarHeight + actionBarHeight).toDp() }

    // Keep content below the status bar and the action bar
    val baseModifier = Modifier
        .fillMaxSize()
        .padding(top = totalPaddingDp)


    when (val currentScreen = screen) {
        is ScheduleActivity.ScheduleScreen.List -> {
            // Keyed on onScreenChange, this keeps one lambda instance across recompositions until
            // the caller passes a different callback.
            val onScheduleClick: (Schedule) -> Unit = remember(onScreenChange) {
                { schedule ->
                    onScreenChange(ScheduleActivity.ScheduleScreen.Edit(schedule))
                }
            }

            ScheduleListScreen(
                viewModel = listViewModel,
                onScheduleClick = onScheduleClick,
                modifier = baseModifier

            )
        }

        is ScheduleActivity.ScheduleScreen.Edit -> {
            // The safe cast gives null when the context is not an Activity, and that null goes on
            // to the view model.
            val activity = context as? Activity

            // Create or get the view model for the current schedule
            val editViewModel = remember(currentScreen.schedule) {
                // Keyed on the schedule, so recompositions reuse this view model while a different
                // schedule gets a new one; leaving the Edit branch drops it from composition.
                ScheduleEditViewModel(
                    api = api,
                    device = device,
                    schedule = currentScreen.schedule,
                    activity = activity
                )
            }

            // Named done function that captures all necessary values
            val handleScheduleSaved = remember(onResetConfigurations, onShowSaveSuccessAlert, editViewModel) {
                {
                    // Configurations are reset before the success alert is shown, and isEditing is
                    // read when the save completes, not when this lambda is built.
                    onResetConfigurations()
                    onShowSaveSuccessAlert(editViewModel.isEditing)
                }
            }

            ScheduleEditScreen(
                viewModel = editViewModel,
                saveRequestCount = saveRequestCount,
                onClearSaveRequest = onClearSaveRequest,
                onSaveSuccess = handleScheduleSaved,
                onValidationFailed = onShowValidationAlert,
                onDeleted = onShowDeletedAlert,
                modifier = baseModifier
            )
        }
    }
}
