/*
 * Each constant picks one mode of the value-editing screen. Its title is a string resource id, so
 * the text is resolved from resources when shown.
 */
package com.ea.easmart.enums

import androidx.annotation.StringRes
import com.ea.easmart.R

/**
 * The screens of EditValueActivity, passed as the "screenType" extra; title is the screen title.
 */
enum class EditValueScreenType(@StringRes val title: Int) {
    AddAppPassword(R.string.add_app_password),
    AddNewUser(R.string.add_new_user),
    ChangeButtonNames(R.string.change_button_names),
    ChangeDeviceName(R.string.change_device_name),
    ChangeName(R.string.change_name_surname),
    ChangePassword(R.string.change_password),
    ChangeWiFiPassword(R.string.change_device_wifi_password),
    ChangePowerOnTime(R.string.power_on_time),
    DeleteMyAccount(R.string.delete_my_account),
    /**
     * Shares its name with the DeviceType enum of the same package; inside this enum the bare name
     * DeviceType means this constant.
     */
    DeviceType(R.string.device_type),
    ForgotPassword(R.string.forgot_password),
    RelayPowerOffTime(R.string.relay_power_off_time),
    RelayPowerOnTime(R.string.relay_power_on_time),
    DeviceNotificationSettings(R.string.device_notification_settings)
}
