/*
 * Shows a list of schedules collected from the view model's state flows, picking a loading
 * spinner, an empty-state message or a lazy list. Each row shows the schedule's title, its hour
 * and minute passed through CustomDate.convertUTCToLocal when both are set, and a detail line that
 * prefers a one-time date over repeating days. Switch changes go back to the view model through
 * toggleEnabled, and row taps go to the caller's onScheduleClick. The screen keeps no state of its
 * own beyond what it collects.
 */
package com.ea.easmart.composeviews.device.schedule

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ea.easmart.R
import com.ea.easmart.composeviews.customviews.EASwitch
import com.ea.easmart.models.Schedule
import com.ea.easmart.models.getScheduleTitle
import com.ea.easmart.objects.CustomDate
import com.ea.easmart.ui.device.schedule.viewmodels.ScheduleListViewModel

@Composable
fun ScheduleListScreen(
    viewModel: ScheduleListViewModel,
    onScheduleClick: (Schedule) -> Unit,
    modifier: Modifier = Modifier
) {
    // collectAsState recomposes the screen whenever either flow emits. Loading is checked first,
    // so a non-empty list stays hidden while isLoading is true.
    val schedules by viewModel.schedules.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val context = LocalContext.current

    Box(modifier = modifier
        .fillMaxSize()
        .background(colorResource(R.color.bgColor))
    ) {
        if (isLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        } else if (schedules.isEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = context.getString(R.string.schedule_list_empty_message),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 18.sp,
                    fontFamily = FontFamily(Font(R.font.grenze_regular)),
                    textAlign = TextAlign.Center
                )
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Keying items by id keeps each row's composition tied to its schedule when the
                // list changes order. LazyColumn requires these keys to be unique.
                items(schedules, key = { it.id }) { schedule ->
                    ScheduleListItem(
                        schedule = schedule,
                        context = context,
                        onToggle = { viewModel.toggleEnabled(schedule) },
                        onClick = { onScheduleClick(schedule) }
                    )
                    // The divider follows every item, including the last one.
                    HorizontalDivider(color = colorResource(R.color.lighterGrayColor))
                }
            }
        }
    }
}

@Composable
private fun ScheduleListItem(
    schedule: Schedule,
    context: Context,
    onToggle: () -> Unit,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the tap area covers the padded edges of the row as well
    // as its content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .background(colorResource(R.color.white))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column the width left over after the switch is measured, which
        // pushes the switch to the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = schedule.getScheduleTitle(context),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 20.sp,
                fontFamily = FontFamily(Font(R.font.grenze_medium))
            )

            val displayHour = schedule.hour
            val displayMinute = schedule.minute
            // The time line appears only when both hour and minute are non-null. The converted
            // pair is zero-padded, so 7 and 5 become "07:05".
            if (displayHour != null && displayMinute != null) {
                val localTime = CustomDate.convertUTCToLocal(displayHour, displayMinute)
                Text(
                    text = "%02d:%02d".format(localTime.first, localTime.second),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 18.sp,
                    fontFamily = FontFamily(Font(R.font.grenze_regular))
                )
            }

            val detail = scheduleDetailText(schedule, context)
            detail?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 16.sp,
                    fontFamily = FontFamily(Font(R.font.grenze_regular))
                )
            }
        }

        // The switch's new checked value is ignored. onToggle hands the whole schedule to
        // toggleEnabled, so the view model decides the resulting state.
        EASwitch(checked = schedule.enabled, onCheckedChange = { onToggle() })
    }
}

/**
 * A one-time date that parses wins. Otherwise the text is the "every" string followed by the
 * schedule's days, and it is null when neither exists, which hides the detail line. For example,
 * days [3, 1] are sorted to [1, 3], each is mapped through dayTitleResId, and the names are joined
 * with ", ".
 */
private fun scheduleDetailText(schedule: Schedule, context: Context): String? {
    val oneTimeDate = oneTimeDateText(schedule, context)
    if (oneTimeDate != null) {
        return oneTimeDate
    }
    val days = schedule.days
    if (days == null || days.isEmpty()) {
        return null
    }
    // Sorting makes the displayed order independent of the order the days are stored in.
    val sortedDays = days.sorted()
    val dayNames = sortedDays.map { context.getString(Schedule.dayTitleResId(it)) }
    return context.getString(R.string.schedule_every) + " " + dayNames.joinToString(", ")
}

/**
 * Returns null for a null or empty string or a failed parse, so the caller falls back to the days.
 * The parsed date is formatted by CustomDate, and the hour and minute are zero-padded without the
 * local-time conversion used for the row's time line.
 */
private fun oneTimeDateText(schedule: Schedule, context: Context): String? {
    val serialized = schedule.oneTimeDateTime
    if (serialized.isNullOrEmpty()) return null
    val parsed = CustomDate.parseOneTimeDateTime(serialized) ?: return null
    val datePart = CustomDate.formatOneTimeDateForDisplay(parsed.first)
    val timePart = "%02d:%02d".format(parsed.second, parsed.third)
    return "$datePart $timePart"
}
