/*
 * Wraps the battery-changed broadcast in a Flowable, computing a percentage from the level and
 * scale extras. Each subscription registers its own receiver and unregisters it on cancel. With
 * LATEST backpressure a slow subscriber sees only the newest reading.
 */
package app.battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable

/**
 * The device's battery, from the sticky battery broadcast: the current state first, then every
 * change.
 */
object BatteryObserver {

    /** [status] is one of BatteryManager's BATTERY_STATUS_ values, [level] a percentage. */
    data class BatteryLevel(val status: Int, val level: Int)

    fun observe(context: Context): Flowable<BatteryLevel> = Flowable.create({ emitter ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                emitter.onNext(intent.toBatteryLevel())
            }
        }
        val appContext = context.applicationContext
        /**
         * registerReceiver returns the current sticky intent, which is emitted at once, so a
         * subscriber does not wait for the next change; the value is null when none has been
         * broadcast.
         */
        appContext.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?.let { emitter.onNext(it.toBatteryLevel()) }
        emitter.setCancellable { appContext.unregisterReceiver(receiver) }
    }, BackpressureStrategy.LATEST)

    private fun Intent.toBatteryLevel(): BatteryLevel {
        val level = getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // For example, level 45 on scale 50 gives 90. A missing level or a non-positive scale
        // gives 0 instead of dividing by zero.
        val percent = if (level < 0 || scale <= 0) 0 else level * 100 / scale
        return BatteryLevel(
            getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN),
            percent
        )
    }
}
