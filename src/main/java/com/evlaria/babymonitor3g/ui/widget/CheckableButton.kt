package com.evlaria.babymonitor3g.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatToggleButton

/**
 * A button that holds a Checkable value
 */
class CheckableButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatToggleButton(context, attrs, defStyle) {


    /**
     * Clicks never flip the state; only an explicit setChecked call changes it.
     */
    override fun toggle() {
        //do nothing
    }
}
