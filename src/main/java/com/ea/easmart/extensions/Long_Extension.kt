/*
 * Formats milliseconds as "mm:ss" within the hour, so 125000 gives "02:05" and any whole hours are
 * dropped.
 */
package com.ea.easmart.extensions

import java.util.concurrent.TimeUnit

fun Long.formatAsTime(): String {
    return String.format("%02d:%02d",
        TimeUnit.MILLISECONDS.toMinutes(this) % TimeUnit.HOURS.toMinutes(1),
        TimeUnit.MILLISECONDS.toSeconds(this) % TimeUnit.MINUTES.toSeconds(1))
}
