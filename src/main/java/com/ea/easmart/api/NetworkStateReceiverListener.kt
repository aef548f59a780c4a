/*
 * Callback contract for connectivity changes; the default body does nothing.
 */
package com.ea.easmart.api

interface NetworkStateReceiverListener {
    fun networkConnectivityChanged() {

    }
}
