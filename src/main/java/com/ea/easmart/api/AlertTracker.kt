/*
 * Process-wide flags that BaseCallback reads and writes to space out and de-duplicate its
 * connection alert.
 */
package com.ea.easmart.api

object AlertTracker {
    var isAlertShowing = false
    var lastAlertTime = 0L
    const val ALERT_COOLDOWN_MS = 1000L
}
