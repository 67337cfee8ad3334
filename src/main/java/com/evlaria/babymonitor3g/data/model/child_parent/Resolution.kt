/*
 * Lists the monitor resolutions and maps each one to the VideoResolution constant of the same
 * name.
 */
package com.evlaria.babymonitor3g.data.model.child_parent

import app.rtc.VideoResolution

/**
 * Перечисление для разных типов разрешений монитора.
 */
enum class Resolution {

    X_LOW, LOW, MEDIUM, HIGH, X_HIGH;

    val rtcResolution: VideoResolution
        get() {
            // The when is exhaustive, so a new constant does not compile until it is mapped.
            return when (this) {
                X_LOW -> VideoResolution.X_LOW
                LOW -> VideoResolution.LOW
                MEDIUM -> VideoResolution.MEDIUM
                HIGH -> VideoResolution.HIGH
                X_HIGH -> VideoResolution.X_HIGH
            }
        }

    companion object {

        /**
         * Resolution["LOW"] gives LOW. A null, a lower-case "low" or any unknown name gives null,
         * because the exception from valueOf is caught.
         */
        operator fun get(name: String?): Resolution? {
            return name?.let {
                try {
                    valueOf(name)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }
}
