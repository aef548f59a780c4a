/*
 * Renders the form for creating or editing one schedule entry, driven entirely by a
 * ScheduleEditViewModel. Each state flow in the view model is collected so that any change
 * recomposes the form, and every user edit goes back through a view model setter or toggle. Saving
 * is never started from inside the form: the host raises a save request counter, and the form
 * checks validity, calls save, then reports back so the host can clear the request. Command, time
 * and date choices are made in Android framework dialogs opened from click handlers. Shared
 * private helpers keep the section headers and white rounded cards styled the same way.
 */
package com.ea.easmart.composeviews.device.schedule

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ea.easmart.R
import com.ea.easmart.composeviews.customviews.EACheckbox
import com.ea.easmart.composeviews.customviews.EASwitch
import com.ea.easmart.models.Schedule
import com.ea.easmart.models.ScheduleCommand
import com.ea.easmart.models.getScheduleTitle
import com.ea.easmart.objects.CustomDate
import com.ea.easmart.ui.device.schedule.viewmodels.ScheduleEditViewModel
import java.util.Calendar
import java.util.Date

/**
 * Builds the scrolling column of command, time, date, notification and, while editing, remove
 * sections. The host triggers saving by changing saveRequestCount, and it learns the outcome
 * through the callbacks: onValidationFailed or onSaveSuccess, then onClearSaveRequest in both
 * cases.
 */
@Composable
fun ScheduleEditScreen(
    viewModel: ScheduleEditViewModel,
    saveRequestCount: Int,
    onClearSaveRequest: () -> Unit,
    onSaveSuccess: () -> Unit,
    onValidationFailed: () -> Unit,
    onDeleted: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current

    // Keyed on the counter, so the effect restarts whenever the host changes it. Zero means no
    // pending request, which lets the host reset the counter without starting another save. For
    // example, the host moves from 0 to 1 and a save runs. If the host then resets to 0 in
    // onClearSaveRequest, the restart that follows exits at the first check.
    LaunchedEffect(saveRequestCount) {
        if (saveRequestCount == 0) return@LaunchedEffect
        // Validity is decided by the view model flag, not by anything checked in this screen. When
        // the flag is false, save is never called, but the request is still cleared so the host
        // does not stay stuck on it.
        if (!viewModel.isSaveButtonEnabled) {
            onValidationFailed()
            onClearSaveRequest()
            return@LaunchedEffect
        }
        // onSaveSuccess fires only when the result is true. onClearSaveRequest runs after every
        // result, including a failed save.
        viewModel.save { ok ->
            if (ok) onSaveSuccess()
            onClearSaveRequest()
        }
    }
    // Each collected value is a snapshot of a view model flow, so the form shows only what the
    // view model holds and never keeps its own copy of edits.
    val commands by viewModel.commands.collectAsState()
    val selectedCommandId by viewModel.selectedCommandId.collectAsState()
    val hour by viewModel.hour.collectAsState()
    val minute by viewModel.minute.collectAsState()
    val isOneTime by viewModel.isOneTime.collectAsState()
    val oneTimeDate by viewModel.oneTimeDate.collectAsState()
    val selectedDays by viewModel.selectedDays.collectAsState()
    val notification by viewModel.notification.collectAsState()

    val cardShape = RoundedCornerShape(24.dp)
    val cardBackground = colorResource(R.color.white)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.bgSectionGray))
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        // Section: COMMANDS (command picker card)
        SectionHeader(stringResource(R.string.schedule_section_commands_title))
        // Titles come from getScheduleTitle with the screen's context. Selection is stored by
        // command id, not by list position.
        CommandPicker(
            commands = commands,
            selectedId = selectedCommandId,
            onSelected = { viewModel.setSelectedCommandId(it) },
            getTitle = { it.getScheduleTitle(context) },
            containerColor = cardBackground,
            shape = cardShape,
        )
        Spacer(modifier = Modifier.height(16.dp))

        // Section: TIME (time picker card)
        SectionHeader(stringResource(R.string.schedule_section_time_title))
        SectionCard(shape = cardShape, containerColor = cardBackground) {
            TimePickerRow(
                hour = hour,
                minute = minute,
                onTimeChanged = { h, m -> viewModel.setHour(h); viewModel.setMinute(m) },
                context = context,
            )
        }
        Spacer(modifier = Modifier.height(16.dp))

        // Section: DATE (One time + date picker or days)
        SectionHeader(stringResource(R.string.schedule_section_date_title))
        SectionCard(shape = cardShape, containerColor = cardBackground) {
            // One-time toggle row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.schedule_one_time_title),
                    modifier = Modifier.weight(1f),
                    color = colorResource(R.color.black),
                    fontSize = 17.sp,
                    fontFamily = FontFamily(Font(R.font.grenze_regular)),
                )
                EASwitch(checked = isOneTime, onCheckedChange = { viewModel.setIsOneTime(it) })
            }
            HorizontalDivider(
                color = colorResource(R.color.lighterGrayColor),
            )
            // The switch picks one of two layouts: a single date row for a one-time run, or seven
            // weekday rows for a repeating one. The value not shown stays in the view model
            // unchanged.
            if (isOneTime) {
                DatePickerRow(
                    date = oneTimeDate,
                    onDateChanged = { viewModel.setOneTimeDate(it) },
                    context = context,
                )
            } else {
                (0..6).forEachIndexed { index, day ->
                    if (index > 0) {
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            color = colorResource(R.color.lighterGrayColor),
                        )
                    }
                    // The whole row and the checkbox both call toggleDay, so tapping anywhere on
                    // the row flips that day.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { viewModel.toggleDay(day) }
                            .padding(horizontal = 16.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(Schedule.dayTitleResId(day)),
                            modifier = Modifier.weight(1f),
                            color = colorResource(R.color.appColor),
                            fontSize = 17.sp,
                            fontFamily = FontFamily(Font(R.font.grenze_regular)),
                        )
                        // Checked state is derived from membership in the collected selectedDays.
                        // The checkbox itself holds no state.
                        val checked = day in selectedDays
                        EACheckbox(
                            checked = checked,
                            onCheckedChange = { viewModel.toggleDay(day) },
                        )
                    }
                }

            }
        }
        Spacer(modifier = Modifier.height(16.dp))

        // Section: NOTIFICATION
        SectionHeader(stringResource(R.string.schedule_section_notification_title))
        SectionCard(shape = cardShape, containerColor = cardBackground) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.schedule_notification_label),
                    modifier = Modifier.weight(1f),
                    color = colorResource(R.color.black),
                    fontSize = 17.sp,
                    fontFamily = FontFamily(Font(R.font.grenze_regular)),
                )
                EASwitch(checked = notification, onCheckedChange = { viewModel.setNotification(it) })
            }
        }

        // isEditing is read as a plain property instead of a collected flow, so it is re-read only
        // when something else causes a recomposition.
        if (viewModel.isEditing) {
            Spacer(modifier = Modifier.height(16.dp))
            // Remove action card, shown only while editing
            SectionCard(shape = cardShape, containerColor = cardBackground) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // onDeleted runs only on a true result. A false result leaves the
                            // screen as it is, with nothing shown here.
                            viewModel.delete { ok -> if (ok) onDeleted() }
                        }
                        .padding(vertical = 16.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.remove),
                        color = colorResource(R.color.red),
                        fontSize = 17.sp,
                        fontFamily = FontFamily(Font(R.font.grenze_regular)),
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * A small gray caption placed above each card, indented slightly from the left.
 */
@Composable
private fun SectionHeader(text: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = text,
            color = colorResource(R.color.grayColor),
            fontSize = 16.sp,
            fontFamily = FontFamily(Font(R.font.grenze_medium)),
        )
    }
}

/**
 * Wraps content in a full-width Card so every section shares the shape and container color that
 * the screen passes in.
 */
@Composable
private fun SectionCard(
    shape: RoundedCornerShape,
    containerColor: Color,
    content: @Composable () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = containerColor),
    ) {
        content()
    }
}

/**
 * Shows the label and the current command title. A tap opens a list dialog built from the same
 * commands, and the chosen entry is reported back by id.
 */
@Composable
private fun CommandPicker(
    commands: List<ScheduleCommand>,
    selectedId: Int?,
    onSelected: (Int) -> Unit,
    getTitle: (ScheduleCommand) -> String,
    containerColor: Color,
    shape: RoundedCornerShape,
) {
    val context = LocalContext.current
    val label = stringResource(R.string.schedule_command_picker_label)

    // Gives null when selectedId is null or no command has that id. Either case leads to an empty
    // title below.
    val selected = commands.find { it.id == selectedId }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The titles are built at tap time from the same list in the same order, so the
                // dialog's which index maps straight back into commands. For example, tapping the
                // third title reports commands[2].id.
                val titles = commands.map { getTitle(it) }.toTypedArray()
                AlertDialog.Builder(context)
                    .setTitle(label)
                    .setItems(titles) { _, which ->
                        onSelected(commands[which].id)
                    }
                    .show()
            },
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = containerColor),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                color = colorResource(R.color.black),
                fontSize = 17.sp,
                fontFamily = FontFamily(Font(R.font.grenze_regular)),
            )
            // Title of the selected command, or empty when none is selected.
            val selectedTitle = selected?.let { getTitle(it) } ?: ""
            Text(
                text = selectedTitle,
                color = colorResource(R.color.grayColor),
                fontSize = 17.sp,
                fontFamily = FontFamily(Font(R.font.grenze_regular)),
            )
            Icon(
                painter = painterResource(R.drawable.ic_arrow_drop_down),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = colorResource(R.color.grayColor),
            )
        }
    }
}

/**
 * Row that shows the current time and opens a TimePickerDialog on tap. The final true argument
 * asks for 24-hour mode, which matches the hour values from 0 to 23 shown in the row.
 */
@Composable
private fun TimePickerRow(
    hour: Int,
    minute: Int,
    onTimeChanged: (Int, Int) -> Unit,
    context: android.content.Context,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The dialog opens on the current hour and minute. The new values reach the view
                // model only through onTimeChanged when the dialog confirms.
                TimePickerDialog(
                    context,
                    R.style.TimePickerDialogTheme,
                    { _, h, m -> onTimeChanged(h, m) },
                    hour,
                    minute,
                    true
                ).show()
            }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.schedule_time_picker_label),
            modifier = Modifier.weight(1f),
            color = colorResource(R.color.black),
            fontSize = 17.sp,
            fontFamily = FontFamily(Font(R.font.grenze_regular)),
        )
        Box(
            modifier = Modifier
                .background(
                    color = colorResource(R.color.lighterGrayColor),
                    shape = RoundedCornerShape(24.dp)
                )
                .padding(horizontal = 12.dp, vertical = 6.dp)
        ) {
            // Pads both parts to two digits. For example, hour 9 and minute 5 display as 09:05.
            Text(
                text = String.format("%02d:%02d", hour, minute),
                color = colorResource(R.color.black),
                fontSize = 20.sp,
                fontFamily = FontFamily(Font(R.font.grenze_regular)),
            )
        }
    }
}

/**
 * Row that shows the one-time date and opens a DatePickerDialog seeded from that date.
 */
@Composable
private fun DatePickerRow(
    date: Date,
    onDateChanged: (Date) -> Unit,
    context: android.content.Context,
) {
    // Rebuilt from date on every recomposition. It supplies both the dialog's starting year, month
    // and day and the time of day that a new pick must keep.
    val calendar = Calendar.getInstance().apply { time = date }
    val dateText = CustomDate.formatOneTimeDateForDisplay(date)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                DatePickerDialog(
                    context,
                    R.style.DatePickerDialogTheme,
                    { _, year, month, day ->
                        val newCal = Calendar.getInstance().apply {
                            set(year, month, day, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0)
                        }
                        // Only the new Date leaves this row. The view model decides what to keep
                        // from it.
                        onDateChanged(newCal.time)
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                ).show()
            }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.schedule_one_time_date_title),
            modifier = Modifier.weight(1f),
            color = colorResource(R.color.black),
            fontSize = 17.sp,
            fontFamily = FontFamily(Font(R.font.grenze_regular)),
        )
        Text(
            text = dateText,
            color = colorResource(R.color.black),
            fontSize = 17.sp,
            fontFamily = FontFamily(Font(R.font.grenze_regular)),
        )
    }
}
