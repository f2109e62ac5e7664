package com.calrovia.alice.upload.enums

/**
 * Temperature kind; code is stored and sent to the server.
 */
enum class TemperatureType(val code: Int) {
    Body(1)
}
