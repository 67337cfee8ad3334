/*
 * Shows a bug-report screen with a title input, a description input, a horizontal list of attached
 * images and a send button. Attaching an image first checks the storage permission, requests it if
 * needed, opens the content picker and passes the chosen URI to the view model. The list is fed by
 * the view model's uploadFiles stream, which is subscribed in onStart and disposed in onStop. The
 * typed text is saved to the view model on stop and restored on start, so it survives the view
 * being recreated. The bottom navigation is hidden while the screen is shown and restored on
 * destroy.
 */
package com.evlaria.babymonitor3g.ui.settings.report

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import app.analytics.EventParams
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.bugreport.BugReportViewModel
import app.bugreport.UploadFile
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import com.evlaria.babymonitor3g.ui.main.MainActivity
import app.binding.ScrollListBinding
import app.data.firebase.hasPermission
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.res.ResourceIds
import app.ui.extensions.inputMethodManager

class ReportBugFragment : BaseFragment<BugReportViewModel, ScrollListBinding>(true),
    FileAdapter.FileListener {

  /**
   * If the user grants access, the picker opens straight away; otherwise only a snackbar is shown.
   */
  private val requestPermissionLauncher = registerForActivityResult(

      ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
    when {
      isGranted -> pickImage()
      else -> {
        Snackbar.make(requireView(), "No access to gallery", Snackbar.LENGTH_SHORT).show()
      }
    }
  }

  /**
   * The URI is null when the user leaves the picker without choosing, and in that case nothing is
   * added.
   */
  private val pickImageLauncher = registerForActivityResult(

      ActivityResultContracts.GetContent()) { uri: Uri? ->
    uri?.let { viewModel.addUpload(uri) }
  }

  override fun onFileRemove(file: UploadFile) {
    viewModel.removeUpload(file)
  }

  private fun pickImage() {
    when {
      // Requests the permission before picking; the request callback above then calls pickImage
      // again on success.
      !requireContext().hasPermission(READ_EXTERNAL_STORAGE) -> {
        requestPermissionLauncher.launch(READ_EXTERNAL_STORAGE)
      }
      else -> {
        pickImageLauncher.launch("image/*")
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()

    FirebaseCrashlytics.getInstance().log("ReportBug destroy")

    (activity as? MainActivity)?.setBottomNavigationVisible(true)
  }

  override fun onPause() {
    super.onPause()

    // Hides the keyboard on pause, while onResume forces it open again when the screen returns.
    requireContext().inputMethodManager.hideSoftInputFromWindow(requireView().windowToken, 0)
  }

  override fun onResume() {
    super.onResume()

    requireContext().inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
  }

  override fun onStart() {
    super.onStart()

    // Restores text that onStop saved into the view model; the null checks leave the inputs
    // untouched on the first start.
    viewModel.bugTitle?.let {
      binding.filterInput.setText(it)
    }

    viewModel.bugDescription?.let {
      binding.searchInput.setText(it)
    }

    disposable = viewModel.uploadFiles
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(onNext = {
          adapter.setItems(it)
        })
  }

  /**
   * Starts disposed, so calling dispose in onStop is harmless even if no subscription was made.
   */
  private var disposable: Disposable = Disposable.disposed()

  override fun onStop() {
    super.onStop()

    disposable.dispose()

    viewModel.apply {
      bugTitle = binding.filterInput.text?.toString()
      bugDescription = binding.searchInput.text?.toString()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    FirebaseCrashlytics.getInstance().log("ReportBug create")

    EventParams().bundle.let {
      Firebase.analytics.logEvent("show_report_a_bug", it)
    }

    (activity as? AppCompatActivity)?.supportActionBar?.run {
      setTitle(ResourceIds.reportBugTitle)
      setDisplayHomeAsUpEnabled(true)
    }

    (activity as? MainActivity)?.setBottomNavigationVisible(false)

    binding.run {

      list.layoutManager =
          LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

      list.adapter = adapter

      filterInput.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(text: Editable?) {}
        override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
          // A title that is empty or only whitespace, such as "  ", keeps the send button
          // disabled.
          actionButton.isEnabled = !text.isNullOrBlank()
        }
      })

      filterInput.setOnFocusChangeListener { _, hasFocus ->
        when {
          // Focusing either input drops any card selection, which hides that card's remove button.
          hasFocus -> adapter.clearSelection()
        }
      }

      searchInput.setOnFocusChangeListener { _, hasFocus ->
        when {
          hasFocus -> adapter.clearSelection()
        }
      }

      actionButton.setOnClickListener {
        viewModel.sendBugReport("${filterInput.text}", "${searchInput.text}")
        requireActivity().let {
          Toast.makeText(it, "Report sent", Toast.LENGTH_LONG)
        }.apply {
          show()
        }
        // Clearing the inputs before going back means onStop saves empty strings, so the next
        // visit starts with a blank form.
        searchInput.setText(null)
        filterInput.setText(null)
        activity?.onBackPressed()
      }

      backButton.setOnClickListener {
        pickImage()
      }

      // Returning false lets the list still handle the touch for scrolling after the selection is
      // cleared.
      list.setOnTouchListener { _, _ ->
        adapter.clearSelection()
        false
      }
    }

    // Each event from uploadState is shown to the user as an attempt to add a file that is already
    // attached.
    viewModel.uploadState.observe(viewLifecycleOwner, EventObserver {
      Snackbar.make(requireView(), "File already added", Snackbar.LENGTH_SHORT).show()
    })
  }

  /**
   * Created lazily with this fragment as the FileListener, so removing a card goes to
   * onFileRemove.
   */
  private val adapter by lazy { FileAdapter(this) }

  override fun createBinding(

      inflater: LayoutInflater, container: ViewGroup?): ScrollListBinding = ScrollListBinding.inflate(inflater, container, false)
}
