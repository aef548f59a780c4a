/*
 * The four ways a user can sign in, one per constant.
 */
package com.ea.easmart.enums

enum class LoginType {
    Email,
    Phone,
    Google,
    Apple
}
