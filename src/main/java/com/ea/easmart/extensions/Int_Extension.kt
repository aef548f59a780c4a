/*
 * Turns an ARGB Int into "RRGGBB" hex, so 0xFF112233 gives "112233".
 */
package com.ea.easmart.extensions

val Int.hexColor: String
    get() = Integer.toHexString(this).removeAlpha()
