/*
 * Holds the form state for creating or editing one schedule of a device, each field exposed as a
 * read-only StateFlow behind a private mutable one. Construction seeds the fields, either from the
 * given schedule or from the current clock, and then requests the commands available for the
 * device type. The UI changes fields through the setters and then calls save or delete. save sends
 * an add or an update: a one-time schedule goes out as a single date-time string, and a recurring
 * one as UTC hour and minute plus a day list. Results come back through the onResult callback.
 */
package com.ea.easmart.ui.device.schedule.viewmodels

import android.app.Activity
import com.ea.easmart.api.Api
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.models.DeviceList
import com.ea.easmart.models.Schedule
import com.ea.easmart.models.ScheduleCommand
import com.ea.easmart.models.ScheduleCommandsResponse
import com.ea.easmart.objects.CustomDate
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray

class ScheduleEditViewModel(
    private val api: Api,
    val device: DeviceList,
    val schedule: Schedule?,
    private val activity: Activity? = null
) {
    /**
     * Filled only by fetchCommands on a successful response; a null command list becomes an empty
     * list.
     */
    private val _commands = MutableStateFlow<List<ScheduleCommand>>(emptyList())
    val commands: StateFlow<List<ScheduleCommand>> = _commands.asStateFlow()

    private val _selectedCommandId = MutableStateFlow<Int?>(null)
    val selectedCommandId: StateFlow<Int?> = _selectedCommandId.asStateFlow()

    private val _hour = MutableStateFlow(8)
    val hour: StateFlow<Int> = _hour.asStateFlow()

    private val _minute = MutableStateFlow(0)
    val minute: StateFlow<Int> = _minute.asStateFlow()

    private val _isOneTime = MutableStateFlow(false)
    val isOneTime: StateFlow<Boolean> = _isOneTime.asStateFlow()

    private val _oneTimeDate = MutableStateFlow(Date())
    val oneTimeDate: StateFlow<Date> = _oneTimeDate.asStateFlow()

    private val _selectedDays = MutableStateFlow<Set<Int>>(emptySet())
    val selectedDays: StateFlow<Set<Int>> = _selectedDays.asStateFlow()

    private val _notification = MutableStateFlow(false)
    val notification: StateFlow<Boolean> = _notification.asStateFlow()

    val isEditing: Boolean
        get() = schedule != null

    /**
     * A plain getter, not a flow, so it is recomputed on every read and emits nothing when its
     * inputs change.
     */
    val isSaveButtonEnabled: Boolean
        get() {
            // A command must be chosen. One-time schedules need nothing more, while recurring ones
            // need at least one day, so recurring with days {} gives false.
            if (_selectedCommandId.value == null) return false
            if (_isOneTime.value) return true
            return _selectedDays.value.isNotEmpty()
        }

    /**
     * Initial values are set before fetchCommands so that an edited schedule's own command is
     * already selected and is not replaced by the first-command default.
     */
    init {
        if (schedule != null) {
            configureInitialValues(schedule)
        } else {
            // For a new schedule the 8:00 defaults are replaced by the current local hour and
            // minute, and the date by now.
            val cal = Calendar.getInstance()
            _hour.value = cal.get(Calendar.HOUR_OF_DAY)
            _minute.value = cal.get(Calendar.MINUTE)
            _oneTimeDate.value = cal.time
        }
        fetchCommands()
    }

    /**
     * A schedule counts as one-time only if its date-time string parses. An empty or unparsable
     * string falls through to the recurring branch and its days, hour and minute.
     */
    private fun configureInitialValues(schedule: Schedule) {
        _selectedCommandId.value = schedule.commandId

        val oneTimeDateTime = schedule.oneTimeDateTime
        if (!oneTimeDateTime.isNullOrEmpty()) {
            val result = CustomDate.parseOneTimeDateTime(oneTimeDateTime)
            if (result != null) {
                _isOneTime.value = true
                _oneTimeDate.value = result.first
                _hour.value = result.second
                _minute.value = result.third
            }
        }

        if (!_isOneTime.value) {
            schedule.days?.let { _selectedDays.value = it.toSet() }

            // Recurring schedule times come from the server in UTC
            if (schedule.hour != null && schedule.minute != null) {
                val (localHour, localMinute) = CustomDate.convertUTCToLocal(
                    schedule.hour!!, schedule.minute!!
                )
                _hour.value = localHour
                _minute.value = localMinute
            }
        }

        // A missing notification flag is treated as off.
        _notification.value = schedule.notification ?: false
    }

    fun fetchCommands() {
        api.schedulesCommandsGet(device.deviceType).enqueue(object : BaseCallback<ScheduleCommandsResponse>(activity) {
            override fun onSuccess(responseBody: ScheduleCommandsResponse) {
                if (responseBody.baseResponse.success) {
                    _commands.value = responseBody.commandList ?: emptyList()
                    // Only fills an empty selection. A command chosen earlier, by editing or by
                    // the user before the response arrives, is kept. An empty list leaves the
                    // selection null, which keeps saving disabled.
                    if (_selectedCommandId.value == null) {
                        _selectedCommandId.value = _commands.value.firstOrNull()?.id
                    }
                }
            }
        })
    }

    fun setSelectedCommandId(id: Int?) { _selectedCommandId.value = id }
    fun setHour(h: Int) { _hour.value = h }
    fun setMinute(m: Int) { _minute.value = m }
    fun setIsOneTime(value: Boolean) { _isOneTime.value = value }
    fun setOneTimeDate(date: Date) { _oneTimeDate.value = date }

    /**
     * Assigns a new set instead of mutating the old one, so collectors see the change; a second
     * toggle of the same index removes it again.
     */
    fun toggleDay(dayIndex: Int) {
        _selectedDays.value = if (dayIndex in _selectedDays.value)
            _selectedDays.value - dayIndex
        else
            _selectedDays.value + dayIndex
    }

    fun setNotification(value: Boolean) { _notification.value = value }

    fun save(onResult: (Boolean) -> Unit) {
        // A missing device key or command reports failure at once, without a request.
        val deviceKey = device.deviceKey ?: run { onResult(false); return }
        val commandId = _selectedCommandId.value ?: run { onResult(false); return }
        val notification = if (_notification.value) 1 else 0

        // The one-time branch sends hour, minute and days as null and folds date and time into one
        // string. The local-to-UTC conversion of the recurring branch is not applied here.
        if (_isOneTime.value) {
            val dateTimeStr = CustomDate.formatOneTimeDateTime(
                _oneTimeDate.value, _hour.value, _minute.value
            )
            if (schedule == null) {
                api.schedulesAdd(
                    deviceKey = deviceKey, commandId = commandId, hour = null, minute = null,
                    days = null, oneTimeDateTime = dateTimeStr, notification = notification
                ).enqueue(saveCallback(onResult))
            } else {
                api.schedulesUpdate(
                    deviceKey = deviceKey, scheduleId = schedule.id, commandId = commandId,
                    hour = null, minute = null, days = null, oneTimeDateTime = dateTimeStr,
                    notification = notification
                ).enqueue(saveCallback(onResult))
            }
        } else {
            // Reverses the UTC-to-local conversion done in configureInitialValues. Days are sent
            // sorted as a JSON array, so {5,1,3} becomes "[1,3,5]", and an empty set is sent as
            // null.
            val (utcHour, utcMinute) = CustomDate.convertLocalToUTC(_hour.value, _minute.value)
            val daysJSON = if (_selectedDays.value.isEmpty()) null else JSONArray(_selectedDays.value.sorted()).toString()
            if (schedule == null) {
                api.schedulesAdd(
                    deviceKey = deviceKey, commandId = commandId, hour = utcHour, minute = utcMinute,
                    days = daysJSON, oneTimeDateTime = null, notification = notification
                ).enqueue(saveCallback(onResult))
            } else {
                api.schedulesUpdate(
                    deviceKey = deviceKey, scheduleId = schedule.id, commandId = commandId,
                    hour = utcHour, minute = utcMinute, days = daysJSON, oneTimeDateTime = null,
                    notification = notification
                ).enqueue(saveCallback(onResult))
            }
        }
    }

    /**
     * Shared by add and update. It passes the server's success flag to onResult and turns a failed
     * call into false.
     */
    private fun saveCallback(onResult: (Boolean) -> Unit): BaseCallback<BaseResponse> {
        return object : BaseCallback<BaseResponse>(activity) {
            override fun onSuccess(responseBody: BaseResponse) {
                onResult(responseBody.success)
            }
            override fun onFailed(throwable: Throwable) {
                onResult(false)
            }
        }
    }

    /**
     * Only an existing schedule can be deleted; for a new one this reports false without a
     * request.
     */
    fun delete(onResult: (Boolean) -> Unit) {
        val deviceKey = device.deviceKey ?: run { onResult(false); return }
        val scheduleId = schedule?.id ?: run { onResult(false); return }
        api.schedulesDelete(deviceKey, scheduleId).enqueue(object : BaseCallback<BaseResponse>(activity) {
            override fun onSuccess(responseBody: BaseResponse) {
                onResult(responseBody.success)
            }
            override fun onFailed(throwable: Throwable) {
                onResult(false)
            }
        })
    }
}
