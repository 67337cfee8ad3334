/*
 * Shows a star-rating prompt in a dialog whose back press finishes the host activity instead of
 * only closing the dialog. Each time the dialog resumes, an Rx interval animates the stars, and
 * the rating listener ignores input until that subscription is disposed. A rating below five
 * reveals a text input and the keyboard. Five stars logs the rating, marks feedback as sent in the
 * view model's shared state and opens the store page. The buttons either log "closed" and dismiss,
 * or hand the rating and text to the view model, whose resultState event then dismisses the
 * dialog.
 */
package com.evlaria.babymonitor3g.ui.settings.rateUs

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import app.analytics.EventParams
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.evlaria.babymonitor3g.data.model.EventObserver
import app.binding.RatingFormBinding
import app.data.firebase.recordException
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import java.util.concurrent.TimeUnit
import app.rating.RateUsViewModel
import app.res.BoolRes
import res.DimenRes
import app.res.ResourceIds
import app.util.KeyboardUtils
import app.util.RxTransformers

class RateDialog : DialogFragment() {

  private var _binding: RatingFormBinding? = null
  /**
   * Valid only between onCreateView and onDestroyView, because _binding is cleared when the view
   * is destroyed.
   */
  private val binding get() = _binding!!
  private val viewModel: RateUsViewModel by lazy { createViewModel() }
  private var ratingChanged = false
  /**
   * Starts disposed, so disposing in onPause before any animation has run does nothing.
   */
  private var disposable: Disposable = Disposable.disposed()

  private fun submitAndDismiss() {

    (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
      .hideSoftInputFromWindow(binding.input.windowToken, 0)

    // Sending needs both a user rating and some text; closing the dialog untouched, or with an
    // empty input, only logs "closed".
    if (!ratingChanged || binding.input.text.isNullOrEmpty()) {
      viewModel.logRating("closed")
      dismiss()
    } else {
      // The dialog stays open here until resultState delivers an event in onViewCreated.
      viewModel.sendRating(
          binding.ratingBar.rating.toString(), binding.input.text.toString())
    }
  }

  private fun createViewModel() = ViewModelProvider(this).get(RateUsViewModel::class.java)

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

    return context?.let {
      // Passing this lets the dialog reach the fragment's activity and finish it on back press.
      ActivityClosingDialog(it, this, theme)
    } ?: super.onCreateDialog(savedInstanceState)
  }

  override fun onCreateView(

    inflater: LayoutInflater, container: ViewGroup?,

    savedInstanceState: Bundle?): View? {

    _binding = RatingFormBinding.inflate(inflater, container, false)
    dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  override fun onPause() {
    disposable.dispose()
    super.onPause()
  }

  override fun onResume() {
    super.onResume()

    dialog?.window?.run {

      setTitle(getString(ResourceIds.rateUsTitle))

      // Reassigning the modified attributes back to the window applies the new width: full width
      // on wide layouts, otherwise a fixed dimension.
      attributes = attributes.also {
        it.width = if (resources.getBoolean(BoolRes.isWide))
          ViewGroup.LayoutParams.MATCH_PARENT
        else resources.getDimensionPixelOffset(DimenRes.dialogWidth)
      }
    }

    // Fifteen ticks 80 ms apart: the stars fill up, then empty again, and the subscription lives
    // about 1.2 s unless onPause disposes it first. The rating listener uses it as its "animation
    // running" flag.
    disposable = Flowable.interval(80, TimeUnit.MILLISECONDS).take(15).run {
      filter { it < 15 }
    }.run {
      compose(RxTransformers.flowableTransformer())
    }.subscribeBy(onNext = {
      binding.ratingBar.run {
        // Ticks 0–5 each raise the rating by one, ticks 6 and 7 pause, and ticks 8–13 each lower
        // it by one, so the stars fill and then empty.
        if (it in 0L..5) rating++
        if (it in 8L..13) rating--
      }
    })

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.ratingBar.setOnRatingBarChangeListener { _, rating, _ ->

      // Changes made while the rating bar animation runs are ignored
      if (!disposable.isDisposed) {
        return@setOnRatingBarChangeListener
      }

      ratingChanged = true

      // toInt truncates, so 4.5 stars becomes 4 and opens the feedback form like any rating from 0
      // to 4.
      when (rating.toInt()) {
        in 0 until 5 -> showFeedbackForm()
        5 -> {
          viewModel.logRating(rating.toInt().toString())
          // Records in the view model's shared state that feedback was given before the user
          // leaves for the store.
          viewModel.shared.feedbackSent.set(true)
          openStore()
        }
        else -> Exception("Wrong ratingBar value = $rating").recordException()
      }
    }

    binding.closeButton.setOnClickListener {
      submitAndDismiss()
    }

    binding.cancelButton.setOnClickListener {
      EventParams().bundle.let {
        Firebase.analytics.logEvent("App_review_dislike", it)
      }
      submitAndDismiss()
    }

    binding.submitButton.setOnClickListener {
      EventParams().bundle.let {
        Firebase.analytics.logEvent("App_review_like", it)
      }
      submitAndDismiss()
    }

    binding.closeButton.setOnClickListener {
      submitAndDismiss()
    }

    // Once the view model reports a result for sendRating, the dialog closes.
    viewModel.resultState.observe(viewLifecycleOwner, EventObserver {
      dismiss()
    })

    dialog?.setCanceledOnTouchOutside(false)
  }

  private fun openStore() {

    // The market scheme needs an installed store app; without one, startActivity throws and the
    // web page is opened instead.
    try {
      startActivity(storeIntent("market://details"))
    } catch (ex: ActivityNotFoundException) {
      startActivity(storeIntent("https://play.google.com/store/apps/details"))
    } finally {
      // Runs whichever intent was started, and also when the fallback itself throws.
      dismiss()
    }
  }

  private fun storeIntent(url: String): Intent {

    val uri = Uri.parse(String.format("%s?id=%s", url, activity?.packageName))

    return Intent(Intent.ACTION_VIEW, uri).apply {
      // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
      // MULTIPLE_TASK opens it in a task of its own.
      addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
          Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
    }
  }

  private fun showFeedbackForm() {
    binding.inputLayout.visibility = View.VISIBLE
    binding.icon.visibility = View.GONE
    KeyboardUtils.showKeyboard(binding.input)
  }

  companion object {
    /**
     * Fully qualified class name of the dialog.
     */
    val tag: String = RateDialog::class.java.name
  }
}
