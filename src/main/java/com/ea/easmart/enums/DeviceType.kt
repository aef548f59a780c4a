package com.ea.easmart.enums

/**
 * deviceType is the number that DeviceList.deviceType carries for each kind of device.
 */
enum class DeviceType(val deviceType: Int) {
    /**
     * Numbers run from 1 to 11; getImageFromDeviceType shows the logo for any other.
     */
    SmartBuildingDoor(1),
    SmartBuildingDoorMaster(2),
    SmartGardenDoor(3),
    SmartShutter(4),
    SmartShutterPro(5),
    SmartSingleSwitch(6),
    SmartDoubleSwitch(7),
    SmartDeskLamb(8),
    SmartRemoteControl(9),
    SmartRemoteControlMaster(10),
    VendinQ(11)
}
