/*
 * Remote Config parameter keys; value is the key string looked up.
 */
package com.ea.easmart.enums

enum class RemoteConfigKey(val value: String) {
    ShowAds("show_ads"),
    SslPinningActive("ssl_pinning_active")
}
