/*
 * Bulb settings: brightness, a static color, and five effects, three of which have color and speed
 * entries.
 */
package com.ea.easmart.enums

enum class BulbOptionType {
    Brightness,
    StaticColor,
    Sequential,
    SequentialColors,
    SequentialSpeed,
    Flow,
    FlowColors,
    FlowSpeed,
    Breath,
    BreathColors,
    BreathSpeed,
    Fire,
    Pulse
}
