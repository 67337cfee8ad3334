/*
 * Looks up the constant whose name exactly matches typeStr, case-sensitively; null input or any
 * unmatched string returns null.
 */
package com.evlaria.babymonitor3g.data.model.ad

enum class InterstitialType {
    PARENT_CLOSE,
    VIDEO_OPEN,
    INTERVAL,
    DISABLED;

    companion object {
        fun get(typeStr: String?): InterstitialType?{
            when (typeStr) {
                null -> return null
                else -> InterstitialType.values().forEach {
                    if (it.name == typeStr) return it
                }
            }
            return null
        }
    }
}
