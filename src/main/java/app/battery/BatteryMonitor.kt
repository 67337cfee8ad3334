package app.battery

import com.evlaria.babymonitor3g.data.model.child_parent.ChildBattery

/**
 * Tells the listener once when a discharging battery falls to the low level, and once more at the
 * critical level. Charging, or a level back above a threshold, arms that alert again.
 */
class BatteryMonitor(private val listener: BatteryListener) {

    interface BatteryListener {
        fun onLowBattery(percentage: Int)
        fun onCriticalBattery(percentage: Int)
    }

    private var lowReported = false
    private var criticalReported = false

    fun onBatteryChanged(battery: ChildBattery) {
        val discharging = battery.status == ChildBattery.Status.DISCHARGING ||
                battery.status == ChildBattery.Status.NOT_CHARGING
        if (!discharging || battery.level > LOW_LEVEL) lowReported = false
        if (!discharging || battery.level > CRITICAL_LEVEL) criticalReported = false
        if (!discharging) return
        if (battery.level <= CRITICAL_LEVEL) {
            if (!criticalReported) listener.onCriticalBattery(battery.level)
            criticalReported = true
            lowReported = true
        } else if (battery.level <= LOW_LEVEL) {
            if (!lowReported) listener.onLowBattery(battery.level)
            lowReported = true
        }
    }

    companion object {
        const val LOW_LEVEL = 15
        const val CRITICAL_LEVEL = 5
    }
}
