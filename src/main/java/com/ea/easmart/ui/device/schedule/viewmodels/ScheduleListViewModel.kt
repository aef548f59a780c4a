/*
 * Loads the schedule list of a device and toggles a schedule on or off. The list and a loading
 * flag are StateFlows, with two optional callbacks for screens that react to events. Each fetch
 * ends with an empty list on any failure. A successful toggle triggers a refetch.
 */
package com.ea.easmart.ui.device.schedule.viewmodels

import android.app.Activity
import com.ea.easmart.api.Api
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.models.DeviceList
import com.ea.easmart.models.Schedule
import com.ea.easmart.models.ScheduleResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ScheduleListViewModel(
    private val api: Api,
    val device: DeviceList,
    private val activity: Activity? = null
) {
    private val _schedules = MutableStateFlow<List<Schedule>>(emptyList())
    val schedules: StateFlow<List<Schedule>> = _schedules.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * onSchedulesFetched runs after every completed fetch, whether it succeeded or failed.
     */
    var onSchedulesFetched: (() -> Unit)? = null
    var onToggleSuccess: (() -> Unit)? = null

    fun fetchSchedules() {
        // Without a device key this returns silently: isLoading stays unchanged and no callback
        // runs.
        val deviceKey = device.deviceKey ?: return

        _isLoading.value = true
        api.schedulesGet(deviceKey).enqueue(object : BaseCallback<ScheduleResponse>(activity) {
            override fun onSuccess(responseBody: ScheduleResponse) {
                _isLoading.value = false
                if (responseBody.baseResponse.success) {
                    _schedules.value = responseBody.scheduleList ?: emptyList()
                } else {
                    // A failure reported by the server clears the list instead of keeping stale
                    // entries.
                    _schedules.value = emptyList()
                }
                onSchedulesFetched?.invoke()
            }

            override fun onFailed(throwable: Throwable) {
                _isLoading.value = false
                _schedules.value = emptyList()
                onSchedulesFetched?.invoke()
            }
        })
    }

    fun toggleEnabled(schedule: Schedule) {
        val deviceKey = device.deviceKey ?: return
        // Sends the flipped state as 0/1, so a schedule that is enabled is sent 0.
        val newEnabled = if (schedule.enabled) 0 else 1

        api.schedulesUpdate(
            deviceKey = deviceKey,
            scheduleId = schedule.id,
            enabled = newEnabled
        ).enqueue(object : BaseCallback<BaseResponse>(activity) {
            override fun onSuccess(responseBody: BaseResponse) {
                // fetchSchedules only enqueues the request, so onToggleSuccess runs before the
                // refreshed list arrives.
                if (responseBody.success) {
                    fetchSchedules()
                    onToggleSuccess?.invoke()
                }
            }
        })
    }
}
