/*
 * Actions a menu row can trigger, covering device commands and account actions.
 */
package com.ea.easmart.enums

enum class MenuItemAction {
    ConnectDeviceWiFi,
    RestartDevice,
    RemoveDevice,
    RemoveAppPassword,
    DeleteMyAccount,
    Logout
}
