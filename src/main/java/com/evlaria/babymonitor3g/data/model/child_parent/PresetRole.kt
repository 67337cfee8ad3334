/*
 * Lists the two role presets with their station-name string resources, and converts a preset to
 * and from a stored preference string.
 */
package com.evlaria.babymonitor3g.data.model.child_parent

import androidx.annotation.StringRes
import app.res.ResourceIds
import com.f2prateek.rx.preferences2.Preference as MutableFlag

/**
 * Перечисление, обозначающее возможные пресеты роли.
 *
 * @param nameAsStation Строковый ресурс для названия в роли станции.
 */
enum class PresetRole(
    @StringRes
    val nameAsStation: Int
) {
    PARENT(ResourceIds.parentNameAsStation), CHILD(ResourceIds.childNameAsStation);

    class Converter : MutableFlag.Converter<PresetRole> {

        override fun serialize(value: PresetRole): String {
            return value.name
        }

        override fun deserialize(serialized: String): PresetRole {
            // The lookup matches the exact, case-sensitive name. An unknown value such as "child"
            // falls back to PARENT.
            return values().find { it.name == serialized } ?: PARENT
        }
    }
}
