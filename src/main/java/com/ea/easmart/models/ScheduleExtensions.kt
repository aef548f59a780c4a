package com.ea.easmart.models

import android.content.Context

/**
 * Returns the localized schedule title from Commands string resources,
 * falling back to the raw API command value when no mapping exists.
 */
fun Schedule.getScheduleTitle(context: Context): String {
    // A null result, either from an unknown command or from a command with no title key, shows the
    // raw command text.
    val titleKey = DeviceCommand.from(command)?.scheduleTitleKey
    return if (titleKey != null) {
        context.getString(titleKey)
    } else {
        command
    }
}

/**
 * Returns the localized schedule title from Commands string resources,
 * falling back to the raw API command value when no mapping exists.
 */
fun ScheduleCommand.getScheduleTitle(context: Context): String {
    // Uses the same lookup as Schedule, so titles match between existing schedules and the command
    // picker.
    val titleKey = DeviceCommand.from(command)?.scheduleTitleKey
    return if (titleKey != null) {
        context.getString(titleKey)
    } else {
        command
    }
}
