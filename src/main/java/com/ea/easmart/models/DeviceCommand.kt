/*
 * Lists the text commands sent to a device, each carrying its exact wire string, and sorts them
 * through two extension properties. from maps a received string back to its command, or to null
 * when nothing matches. scheduleTitleKey gives a string resource for twelve of the commands and
 * null for the rest. shouldLogToServer is true for those same twelve.
 */
package com.ea.easmart.models

import com.ea.easmart.R
import com.ea.easmart.models.DeviceCommand.*

enum class DeviceCommand(val value: String) {
    // Values are either bare tokens or colon-joined segments; SWITCH1_ON chains activeSwitch:1
    // with setOnOff:1 in one string.
    TRIGGER("1"),
    TRIGGER2("2"),

    CONNECT("c"),

    SET_ON("setOnOff:1"),
    SET_OFF("setOnOff:0"),

    SWITCH1_ON("activeSwitch:1:setOnOff:1"),
    SWITCH1_OFF("activeSwitch:1:setOnOff:0"),
    SWITCH2_ON("activeSwitch:2:setOnOff:1"),
    SWITCH2_OFF("activeSwitch:2:setOnOff:0"),

    ACTIVE_SWITCH1("activeSwitch:1"),
    ACTIVE_SWITCH2("activeSwitch:2"),
    ACTIVE_SWITCH3("activeSwitch:3"),
    ACTIVE_SWITCH4("activeSwitch:4"),

    RESTART_DEVICE("restartDevice"),
    CHECK_FOR_UPDATES("checkForUpdates"),
    RESET_CONFIGURATIONS("resetConfigurations"),

    SET_BRIGHTNESS("setBrightness"),

    SET_COLOR("setColor"),

    SET_SEQUENTIAL_ON("setSequentialOnOff:1"),
    SET_SEQUENTIAL_SPEED("setSequentialSpeed"),

    SET_FLOW_ON("setFlowOnOff:1"),
    SET_FLOW_SPEED("setFlowSpeed"),

    SET_BREATH_ON("setBreathOnOff:1"),
    SET_BREATH_SPEED("setBreathSpeed"),

    SET_FIRE_ON("setFireOnOff:1"),

    SET_PULSE_ON("setPulseOnOff:1");

    companion object {
        /**
         * Linear search with exact, case-sensitive matching: "setColor" gives SET_COLOR, while
         * "SETCOLOR" or "setOnOff:2" gives null.
         */
        fun from(message: String): DeviceCommand? = entries.find { it.value == message }
    }
}

/**
 * Null means there is no label, as for CONNECT or SET_COLOR, which fall to else.
 */
val DeviceCommand.scheduleTitleKey: Int?
    get() = when (this) {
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
 * Covers the same twelve commands that scheduleTitleKey labels; any constant added later falls to
 * else and returns false unless it is listed.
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
