/*
 * Shows sleep events as a vertical timeline, one SleepEvent per row, with the row's position
 * choosing which connector lines and pointer dot appear. Position 0 is treated as the most recent
 * event: if it is AWAKE its color strip pulses until tapped, otherwise it blinks red once when the
 * event is under five seconds old. Each holder keeps its own pulsing animator, ended whenever the
 * holder is rebound to a row that should not pulse. baseTime is subtracted from timestamps before
 * they are formatted or compared with the clock.
 */
package app.ui.sleep

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.base.BindingListAdapter
import app.binding.SleepEventBinding
import app.data.firebase.formatDateTime
import app.res.ColorRes2
import app.res.DrawableRes2
import app.ui.extensions.setImageViewResource
import com.evlaria.babymonitor3g.data.model.child_parent.EventType
import com.evlaria.babymonitor3g.data.model.child_parent.SleepEvent
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import remoteconfig.RemoteConfigManager

class SleepEventAdapter(
    private val context: Context?,
    private val remoteConfig: RemoteConfigManager
) :
    BindingListAdapter<Any?, SleepEventBinding>() {

    // Subtracted from event timestamps before they are formatted
    var baseTime: Long = 0L

    inner class SleepEventViewHolder(binding: SleepEventBinding) :
        BindingViewHolder(binding) {

        private var animator: ValueAnimator? = null


        /**
         * Items are held as Any?, but each must be a SleepEvent; anything else fails this cast.
         */
        override fun bind(item: Any?, position: Int) {
            bindEvent(item as SleepEvent, position)
        }

        fun bindEvent(dataItem: SleepEvent, position: Int) {

            binding.run {
                eventName.text = root.resources.getString(dataItem.eventType.strResName)

                // Visibility is set in both branches because a recycled row keeps what the
                // previous item left.
                if (dataItem.eventType == EventType.AWAKE ||
                    dataItem.eventType == EventType.SLEEPING ||
                    dataItem.description.isNullOrEmpty()
                ) {
                    description.visibility = View.GONE
                } else {
                    description.text = dataItem.description
                    description.visibility = View.VISIBLE
                }

                // Time relative to the base time
                time.text = formatTime(dataItem.timeStampLong)
            }
            // The last index, not the count: with 4 items it is 3, so position 0 is the top row, 3
            // the bottom row and 1 and 2 middle rows; with 1 item it is 0 and the single-item
            // branch runs.
            val itemCount = items.size - 1
            val pointer = binding.pointer

            if (itemCount == 0) {
                // This is the only item
                if (dataItem.eventType == EventType.AWAKE) startAnimator()
                else {
                    stopAnimator()
                    startRecentAnimation(dataItem.timeStampLong)
                }
                binding.topLine.visibility = View.VISIBLE
                binding.bottomLine.visibility = View.GONE
                pointer.setImageViewResource(DrawableRes2.single_dot_green)


            } else if (position == 0) {

                // Recent event
                if (dataItem.eventType == EventType.AWAKE) startAnimator()
                else {
                    stopAnimator()
                    startRecentAnimation(dataItem.timeStampLong)
                }
                binding.topLine.visibility = View.VISIBLE
                binding.bottomLine.visibility = View.GONE
                pointer.setImageViewResource(DrawableRes2.two_dot_green)

            } else if (position == itemCount) {
                // oldest event
                stopAnimator()
                binding.topLine.visibility = View.GONE
                binding.bottomLine.visibility = View.VISIBLE
                pointer.setImageViewResource(DrawableRes2.two_dot_green_down)
            } else {
                // between first and the last item
                stopAnimator()
                binding.topLine.visibility = View.GONE
                binding.bottomLine.visibility = View.GONE
                pointer.setImageViewResource(DrawableRes2.three_dot_green)
            }
        }

        private fun formatTime(epocTime: Long): String {

            // Both sides are cut to the start of day in the default time zone, so an event from
            // today shows only the time and one from yesterday shows date and time.
            val timeOffset = epocTime - baseTime

            return if (DateTime(timeOffset, DateTimeZone.getDefault()).withTimeAtStartOfDay() ==
                DateTime.now().withTimeAtStartOfDay()
            ) {
                app.data.firebase.formatTime(timeOffset)

            } else {
                formatDateTime(timeOffset)
            }
        }

        private fun stopAnimator() {
            // end() stops the pulse; the animator is kept so startAnimator can reuse it.
            animator?.let {
                it.end()
            }
        }

        private fun startAnimator() {
            // Created once per holder and reused; start() runs it again from the beginning.
            if (animator == null) animator = createAnimator()
            animator?.start()
        }

        private fun createAnimator(): ValueAnimator {
            // Fades from colorPrimary to gray300 in 500 ms and back, without end, a one-second
            // pulse; a tap on colorView ends it.
            val animator = ValueAnimator.ofObject(
                ArgbEvaluator(),
                getColor(ColorRes2.colorPrimary),
                getColor(ColorRes2.gray300)
            ).apply {
                duration = 500L
                addUpdateListener(::updateBackground)
                setClickListener()
            }
            animator.repeatCount = ValueAnimator.INFINITE
            animator.repeatMode = ValueAnimator.REVERSE
            return animator
        }

        /**
         * With the clock at 100000 ms and a shifted timestamp of 96000, the age is 4000 ms and the
         * blink runs; at 94000 it is 6000 and nothing happens.
         */
        private fun startRecentAnimation(timeStampLong: Long) {

            // Don't start the animation if the
            // event is older than five seconds
            if (System.currentTimeMillis() - (timeStampLong - baseTime) > 5000) return
            // Runs once from red to gray300 over two seconds; it is not stored, so stopAnimator
            // does not stop it.
            ValueAnimator.ofObject(
                ArgbEvaluator(),
                getColor(ColorRes2.red),
                getColor(ColorRes2.gray300)
            ).apply {
                duration = 2000L
                addUpdateListener(::updateBlink)
                start()
            }
        }

        private fun updateBlink(animator: ValueAnimator) {
            // animatedValue is an Int color because ArgbEvaluator blends the two Int colors.
            binding.colorView.setBackgroundColor(animator.animatedValue as Int)

        }

        private fun updateBackground(animator: ValueAnimator) {
            binding.colorView.setBackgroundColor(animator.animatedValue as Int)

        }

        private fun setClickListener() {
            binding.colorView.setOnClickListener(::onViewClicked)
        }

        private fun onViewClicked(view: View) {
            stopAnimator()
        }


    }


    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup): SleepEventBinding {
        return SleepEventBinding.inflate(inflater, parent, false)
    }

    override fun createViewHolder(binding: SleepEventBinding): BindingViewHolder {
        // newViewHolder returns the concrete SleepEventViewHolder type.
        return newViewHolder(binding)
    }

    fun newViewHolder(binding: SleepEventBinding): SleepEventViewHolder {
        return SleepEventViewHolder(binding)
    }


}
