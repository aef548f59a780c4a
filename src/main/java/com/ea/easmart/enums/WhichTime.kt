package com.ea.easmart.enums

/**
 * The two time slots of a device configuration (Time1, Time2).
 */
enum class WhichTime {
    /**
     * No values are attached; code tells the two slots apart by constant.
     */
    Time1,
    Time2
}
