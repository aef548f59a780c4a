package com.ea.easmart.models

/**
 * Each value is the exact text sent to or received from the device; changing one changes the wire
 * protocol.
 */
enum class DeviceCommand(val value: String) {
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
         * Matches the whole message exactly, so "setBrightness:50" finds nothing and unknown text
         * returns null.
         */
        fun from(message: String): DeviceCommand? = entries.find { it.value == message }
    }
}
