package animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * Alpha animations for the splash, onboarding and paywall screens.
 */
object FadeAnimations {

    /** Fades the view from clear to opaque; the caller starts the animator. */
    fun fadeIn(view: View, duration: Long): Animator =
        ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(duration)

    fun fadeOut(view: View, duration: Long): Animator =
        ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(duration)

    /** Fades the views in one after another and starts at once. */
    fun fadeIn(views: List<View>, duration: Long) {
        views.forEach { it.alpha = 0f }
        AnimatorSet().apply {
            playSequentially(views.map { fadeIn(it, duration) })
            start()
        }
    }
}
