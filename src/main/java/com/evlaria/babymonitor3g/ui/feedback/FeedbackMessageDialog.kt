/*
 * Collects a new top-level feedback message in a dialog that has no title and does not close on an
 * outside touch. It posts the text under the ROOT/ parent through its own ForumTopicViewModel. It
 * dismisses itself when that view model emits an alert event. While the user types, a help link in
 * titleView appears once the text contains any allowed room id. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.evlaria.babymonitor3g.ui.feedback

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.evlaria.babymonitor3g.data.model.EventObserver
import app.binding.InputFormBinding
import app.res.ResourceIds
import app.feedback.ForumTopicViewModel

class FeedbackMessageDialog : DialogFragment() {

    companion object{
        /**
         * ForumFragment uses this as the fragment tag when it shows the dialog.
         */
        private val TAG: String = FeedbackMessageDialog::class.java.name

        fun getTagName(): String {
            return TAG
        }
    }

    private val viewModel by lazy {
        createViewModel()
    }

    private var binding: InputFormBinding? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Keeps the soft keyboard showing when the dialog window appears.
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = InputFormBinding.inflate(inflater, container, false)

        val dialog = dialog
        if (dialog != null) {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setCanceledOnTouchOutside(false)
        }

        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val text = "<a href=\"https://monitor-app.example/2019/how-to-cancel-the-subscription\">How to unsubscribe?</a>"
        // The HTML anchor becomes a spanned link, and LinkMovementMethod below makes it clickable
        // inside the text view.
        requireBinding().titleView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY))

        val movementMethod = LinkMovementMethod.getInstance()
        requireBinding().titleView.movementMethod = movementMethod

        requireBinding().textInput.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Runs on every edit and checks the whole text, ignoring case, against each
                // allowed room id. A match shows titleView, and nothing in this dialog hides it
                // again, so it stays visible even after the match is deleted.
                requireBinding().textInput.text?.let {
                    for (roomId in viewModel.allowedRoomIds) {
                        if (it.contains(roomId, ignoreCase = true)) {
                            requireBinding().titleView.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })

        requireBinding().submitButton.setOnClickListener { submitView ->
            onSubmitClicked(submitView)
        }

        // Every alert event delivered here dismisses the dialog, whatever its Boolean value.
        viewModel.alertLiveData.observe(viewLifecycleOwner, EventObserver { alert ->
            dismissDialog(alert)
        })
    }

    private fun requireBinding(): InputFormBinding {
        // Throws when called before onCreateView or after onDestroyView, when binding is null.
        return binding!!
    }

    private fun createViewModel(): ForumTopicViewModel {
        // Scoped to this dialog, so it is a separate instance from the view model of the hosting
        // activity or fragment.
        return ViewModelProvider(this).get(ForumTopicViewModel::class.java)
    }

    private fun dismissDialog(success: Boolean) {
        dismiss()
    }

    private fun onSubmitClicked(view: View) {
        val text = requireBinding().textInput.text
        if ((text == null) || text.isBlank()) {
            requireBinding().textInput.error = getString(ResourceIds.emptyMessageError)
            return
        }

        // The parent is set before posting so the message goes under ROOT/. The field is cleared
        // afterwards, and the dialog stays open until an alert event arrives.
        viewModel.setParentTopicId("ROOT/")
        viewModel.postComment(requireBinding().textInput.text.toString())

        requireBinding().textInput.setText("")
    }
}
