/*
 * Builds the network name "EASmart_<type>_<key>", or null when the key is blank.
 */
package com.ea.easmart.extensions

import com.ea.easmart.models.DeviceList

val DeviceList.wiFiName: String?
    get() {
        return if (deviceKey.isNotBlank()) "EASmart_${deviceType}_${deviceKey}" else null
    }
