package com.ea.easmart.enums

/**
 * SharedPreferences keys; the constant's name is the key.
 */
enum class Keys {
    /**
     * Renaming a constant changes its key, so a value saved earlier is no longer read.
     */
    AppPassword,
    AuthVerificationID,
    HasPro,
    SubscriptionExpireDate
}
