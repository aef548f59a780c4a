@file:JvmName("DeviceCommandKt")

package com.ea.easmart.models

import com.ea.easmart.R
import com.ea.easmart.models.DeviceCommand.*

val DeviceCommand.scheduleTitleKey: Int?
    get() = when (this) {
        // Only these commands can be scheduled; any other command has no title and yields null.
        TRIGGER -> R.string.schedule_command_trigger
        TRIGGER2 -> R.string.schedule_command_trigger_2
        SET_ON -> R.string.schedule_command_open
        SET_OFF -> R.string.schedule_command_close
        SWITCH1_ON -> R.string.schedule_command_open_switch_1
        SWITCH1_OFF -> R.string.schedule_command_close_switch_1
        SWITCH2_ON -> R.string.schedule_command_open_switch_2
        SWITCH2_OFF -> R.string.schedule_command_close_switch_2

        ACTIVE_SWITCH1 -> R.string.schedule_command_press_button_1
        ACTIVE_SWITCH2 -> R.string.schedule_command_press_button_2
        ACTIVE_SWITCH3 -> R.string.schedule_command_press_button_3
        ACTIVE_SWITCH4 -> R.string.schedule_command_press_button_4

        else -> null
    }

/**
 * Only the commands that have schedule titles are logged to the server; a new command with a
 * schedule title should be added to both lists.
 */
val DeviceCommand.shouldLogToServer: Boolean
    get() = when (this) {
        TRIGGER,
        TRIGGER2,

        SET_ON,
        SET_OFF,

        SWITCH1_ON,
        SWITCH1_OFF,
        SWITCH2_ON,
        SWITCH2_OFF,

        ACTIVE_SWITCH1,
        ACTIVE_SWITCH2,
        ACTIVE_SWITCH3,
        ACTIVE_SWITCH4 -> true

        else -> false
    }
