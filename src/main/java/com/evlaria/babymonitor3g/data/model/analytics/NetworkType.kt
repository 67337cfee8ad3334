/*
 * Each network kind carries an icon drawable and an optional background color resource. MOBILE5G
 * and UNDEF pass no color, so their backColorRes is null.
 */
package com.evlaria.babymonitor3g.data.model.analytics

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.evlaria.babymonitor3g.R

enum class NetworkType(
    @DrawableRes val iconRes: Int,
    @ColorRes val backColorRes: Int? = null
) {
    WIFI(R.drawable.ic_wifi_black_24dp, R.color.netWifiBackColor),
    MOBILE2G(R.drawable.ic_data2g_black_24dp, R.color.net2gBackColor),
    MOBILE3G(R.drawable.ic_data3g_black_24dp, R.color.net3gBackColor),
    MOBILE4G(R.drawable.ic_data4g_black_24dp, R.color.net4gBackColor),
    /**
     * Shares its icon with UNDEF and has no background color, so callers must handle null.
     */
    MOBILE5G(R.drawable.ic_data_black_24dp),
    DISCONNECTED(R.drawable.ic_signal_off_black_24dp, R.color.netOffBackColor),
    UNDEF(R.drawable.ic_data_black_24dp)
}
