package com.ea.easmart.enums

/**
 * MQTT settings and wire texts. Host, Username and Password are the broker settings, kept only
 * here: they point at this machine unless a run or a test sets the system properties
 * easmart.mqtt.host, easmart.mqtt.username or easmart.mqtt.password. The other values are the
 * texts sent to and read from a device (see models/DeviceCommand.kt for the whole commands).
 */
enum class Mqtt(val value: String) {
    /**
     * Only an unset property falls back to the default; one set to an empty string is used as it
     * stands. All three are read once, when the enum is first loaded, so setting a property after
     * that has no effect.
     */
    Host(System.getProperty("easmart.mqtt.host") ?: "ssl://localhost:8883"),
    Username(System.getProperty("easmart.mqtt.username") ?: "easmart"),
    Password(System.getProperty("easmart.mqtt.password") ?: "easmart"),

    // "1" is also the trigger command; as the last part of a frame it means on, "0" off.
    Online("1"),
    Offline("0"),
    Connection("c"),

    // Device replies: the whole message of a state report or of a delivery receipt.
    On("on"),
    Off("off"),
    Delivered("delivered"),

    SetOnOff("setOnOff:"),
    ActiveSwitch("activeSwitch:"),
    /**
     * Joins a command to its value; the set prefixes already end with it.
     */
    Separator(":"),

    RestartDevice("restartDevice"),
    ResetConfigurations("resetConfigurations"),

    // Followed directly by the value, e.g. "setBrightness:50"; LogAdapter splits these on ':'.
    SetBrightness("setBrightness:"),
    SetColor("setColor:"),
    SetSequentialSpeed("setSequentialSpeed:"),
    SetFlowSpeed("setFlowSpeed:"),
    SetBreathSpeed("setBreathSpeed:"),

    // Followed by Online, e.g. "setSequentialOnOff:1".
    SetSequentialOnOff("setSequentialOnOff:"),
    SetFlowOnOff("setFlowOnOff:"),
    SetBreathOnOff("setBreathOnOff:"),
    SetFireOnOff("setFireOnOff:"),
    SetPulseOnOff("setPulseOnOff:"),

    // Queries; the device answers with the same text, the separator and the value,
    // e.g. "getBrightness:50".
    GetBrightness("getBrightness"),
    GetColor("getColor"),
    GetSequentialSpeed("getSequentialSpeed"),
    GetFlowSpeed("getFlowSpeed"),
    GetBreathSpeed("getBreathSpeed")
}
