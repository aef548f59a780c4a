@file:JvmName("UserInfoKt")

package com.ea.easmart.models

/**
 * Joins present fields, skipping nulls; e.g. name "A", phone "90" gives "A / +90". Trimmed, so a
 * missing name leaves no leading space.
 */
fun UserInfo.info(): String {
    var str = ""

    this.name?.let {
        str += it
    }

    this.surname?.let {
        str += " $it"
    }

    this.email?.let {
        str += " / $it"
    }

    this.phone?.let {
        str += " / +$it"
    }

    this.google?.let {
        str += " / $it"
    }

    this.apple?.let {
        str += " / $it"
    }

    return str.trim()
}
