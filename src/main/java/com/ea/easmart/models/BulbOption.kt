/*
 * Mutable holder pairing a BulbOptionType with image and title values.
 */
package com.ea.easmart.models

import com.ea.easmart.enums.BulbOptionType

class BulbOption(var bulbOptionType: BulbOptionType, var image: Int, var title: Int)
