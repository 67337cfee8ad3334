/*
 * Pairs a photo source choice, camera or gallery, with its label and drawable icon.
 */
package com.evlaria.babymonitor3g.data.model

import androidx.annotation.DrawableRes

data class ItemWithIcon(val id: PhotoSource, val name: String, @DrawableRes val iconId: Int) {
    enum class PhotoSource {
        Camera,
        Gallery,
    }
}
