/*
 * Turns numeric codes and device data into what the UI shows. Server response codes become error
 * texts, device type numbers become images, devices become MQTT topics, and logged command texts
 * become readable strings. Each mapping has a fallback, so unknown input yields a default rather
 * than an error. The class holds no state, and the companion offers one shared instance.
 */
package com.ea.easmart.helpers

import android.content.Context
import com.ea.easmart.R
import com.ea.easmart.enums.DeviceType
import com.ea.easmart.models.DeviceCommand
import com.ea.easmart.models.DeviceList

/**
 * Maps server codes, devices and device commands to what the screens show or use.
 */
class Constants {

    /**
     * The text of a server response code (string rNNNN); an unknown code gives r0000. param, when
     * given, fills the string's format argument.
     */
    fun getErrorMessage(context: Context, responseCode: Int, param: String? = null): String {
        // Codes 500 and 1000 through 1024 map onto the string of the same number. For example,
        // 1007 gives R.string.r1007, while 999 or 1025 fall through to r0000.
        val resId = when (responseCode) {
            500 -> R.string.r500
            1000 -> R.string.r1000
            1001 -> R.string.r1001
            1002 -> R.string.r1002
            1003 -> R.string.r1003
            1004 -> R.string.r1004
            1005 -> R.string.r1005
            1006 -> R.string.r1006
            1007 -> R.string.r1007
            1008 -> R.string.r1008
            1009 -> R.string.r1009
            1010 -> R.string.r1010
            1011 -> R.string.r1011
            1012 -> R.string.r1012
            1013 -> R.string.r1013
            1014 -> R.string.r1014
            1015 -> R.string.r1015
            1016 -> R.string.r1016
            1017 -> R.string.r1017
            1018 -> R.string.r1018
            1019 -> R.string.r1019
            1020 -> R.string.r1020
            1021 -> R.string.r1021
            1022 -> R.string.r1022
            1023 -> R.string.r1023
            1024 -> R.string.r1024
            else -> R.string.r0000
        }
        // With a param, the string's format argument is filled: a string with one %1$s placeholder
        // shows param there. Without one, the string comes back as stored.
        return if (param != null) context.getString(resId, param) else context.getString(resId)
    }

    /**
     * Builds a market URI from this app's own package name, so it follows whatever package the
     * build runs under.
     */
    fun getStoreUrl(context: Context): String = "market://details?id=${context.packageName}"

    /**
     * Topic scheme: "easmart/<deviceType>/<deviceKey>"; a device without a key has no topic ("").
     */
    fun getTopicFromDevice(device: DeviceList): String =
        if (device.deviceKey.isBlank()) "" else "easmart/${device.deviceType}/${device.deviceKey}"

    /**
     * Numbers come from DeviceType. The building door and its master share one image, as do the
     * two remote controls. For example, 4 gives the shutter image, and any number outside 1 to 11
     * gives the logo.
     */
    fun getImageFromDeviceType(deviceType: Int): Int = when (deviceType) {
        DeviceType.SmartBuildingDoor.deviceType, DeviceType.SmartBuildingDoorMaster.deviceType -> R.mipmap.building_door
        DeviceType.SmartGardenDoor.deviceType -> R.mipmap.garden_door
        DeviceType.SmartShutter.deviceType -> R.mipmap.shutter
        DeviceType.SmartShutterPro.deviceType -> R.mipmap.shutter_pro
        DeviceType.SmartSingleSwitch.deviceType -> R.mipmap.single_switch
        DeviceType.SmartDoubleSwitch.deviceType -> R.mipmap.double_switch
        DeviceType.SmartDeskLamb.deviceType -> R.mipmap.desk_lamb
        DeviceType.SmartRemoteControl.deviceType, DeviceType.SmartRemoteControlMaster.deviceType -> R.mipmap.remote_control
        DeviceType.VendinQ.deviceType -> R.mipmap.vendinq
        else -> R.mipmap.logo
    }

    /**
     * The readable text of a logged device command; any other text is returned as it is.
     */
    fun getLogMessage(context: Context, message: String): String {
        // The elvis returns from the whole function, so an unparsed text skips getString. There is
        // no else branch, so the cases must cover every DeviceCommand value; a new value needs a
        // line here before this compiles.
        val resId = when (DeviceCommand.from(message) ?: return message) {
            DeviceCommand.TRIGGER -> R.string.t1
            DeviceCommand.TRIGGER2 -> R.string.t2
            DeviceCommand.CONNECT -> R.string.c
            DeviceCommand.SET_ON -> R.string.setOnOff1
            DeviceCommand.SET_OFF -> R.string.setOnOff0
            DeviceCommand.SWITCH1_ON -> R.string.activeSwitch1setOnOff1
            DeviceCommand.SWITCH1_OFF -> R.string.activeSwitch1setOnOff0
            DeviceCommand.SWITCH2_ON -> R.string.activeSwitch2setOnOff1
            DeviceCommand.SWITCH2_OFF -> R.string.activeSwitch2setOnOff0
            DeviceCommand.ACTIVE_SWITCH1 -> R.string.activeSwitch1
            DeviceCommand.ACTIVE_SWITCH2 -> R.string.activeSwitch2
            DeviceCommand.ACTIVE_SWITCH3 -> R.string.activeSwitch3
            DeviceCommand.ACTIVE_SWITCH4 -> R.string.activeSwitch4
            DeviceCommand.RESTART_DEVICE -> R.string.restartDevice
            DeviceCommand.CHECK_FOR_UPDATES -> R.string.checkForUpdates
            DeviceCommand.RESET_CONFIGURATIONS -> R.string.resetConfigurations
            DeviceCommand.SET_BRIGHTNESS -> R.string.setBrightness
            DeviceCommand.SET_COLOR -> R.string.setColor
            DeviceCommand.SET_SEQUENTIAL_ON -> R.string.setSequentialOnOff1
            DeviceCommand.SET_SEQUENTIAL_SPEED -> R.string.setSequentialSpeed
            DeviceCommand.SET_FLOW_ON -> R.string.setFlowOnOff1
            DeviceCommand.SET_FLOW_SPEED -> R.string.setFlowSpeed
            DeviceCommand.SET_BREATH_ON -> R.string.setBreathOnOff1
            DeviceCommand.SET_BREATH_SPEED -> R.string.setBreathSpeed
            DeviceCommand.SET_FIRE_ON -> R.string.setFireOnOff1
            DeviceCommand.SET_PULSE_ON -> R.string.setPulseOnOff1
        }
        return context.getString(resId)
    }

    companion object {
        /**
         * One instance for all callers; since the class keeps no state, sharing it has no effect
         * on results.
         */
        val shared = Constants()
    }
}
