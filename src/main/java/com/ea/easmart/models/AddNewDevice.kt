/*
 * Immutable holder of four values, where speed defaults to 1f when the constructor call omits it.
 */
package com.ea.easmart.models

class AddNewDevice {
    val image: Int
    val speed: Float
    val title: Int
    val explanation: Int

    constructor(image: Int, speed: Float = 1f, title: Int, explanation: Int) {
        this.image = image
        this.speed = speed
        this.title = title
        this.explanation = explanation
    }
}
