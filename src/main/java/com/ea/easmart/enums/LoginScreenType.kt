/*
 * The four modes the login screen switches between, one per constant.
 */
package com.ea.easmart.enums

enum class LoginScreenType {
    Email,
    Phone,
    Sms,
    SmsPassword
}
