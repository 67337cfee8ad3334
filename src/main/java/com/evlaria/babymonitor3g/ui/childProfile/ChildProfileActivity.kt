/*
 * Runs the child form, with all state held in ChildProfileViewModel: the child, the picked image,
 * the upload and the save. On first creation the view model gets the Child from the intent or is
 * told to make a new one, and after a rotation it keeps what it had. Observers copy the child, the
 * upload flag and errors into the views, and any saved name closes the screen.
 */
package com.evlaria.babymonitor3g.ui.childProfile

import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import app.binding.ProfileFormBinding
import app.childprofile.ChildProfileViewModel
import app.data.firebase.toVisibility
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.data.model.child_parent.Child

/**
 * Creates a child or edits the one passed in [CHILD_DATA_EXTRA]: its name, its photo and whether it
 * is the child selected on this device. Closes once the child is saved.
 */
class ChildProfileActivity : AppCompatActivity() {

    private lateinit var binding: ProfileFormBinding

    /**
     * Scoped to this activity, so the instance and its state outlive a rotation.
     */
    private val viewModel: ChildProfileViewModel by lazy {
        ViewModelProvider(this).get(ChildProfileViewModel::class.java)
    }

    /**
     * Registered as a property so it exists before the activity starts, which the result API
     * requires. A cancelled picker returns null and changes nothing.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            // Stored before the preview is set, so the child observer sees a picked image and does
            // not put the default avatar back.
            viewModel.setImageUri(uri)
            binding.avatar.setImageURI(uri)
            viewModel.uploadLocalImage(uri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProfileFormBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Only on first creation, so a rotation does not reset the child being edited.
        if (savedInstanceState == null) {
            @Suppress("DEPRECATION")
            val child = intent.getParcelableExtra<Child>(CHILD_DATA_EXTRA)
            if (child != null) {
                viewModel.childLiveData.value = child
                viewModel.refreshCurrentChild()
            } else {
                viewModel.createNewChild()
            }
        }

        binding.titleText.setText(R.string.child_profile_title)
        // The name is copied only into an empty field, so later child updates do not replace text
        // already there. The toggle and the default avatar follow each update.
        viewModel.childLiveData.observe(this) { child ->
            if (binding.editText.text.isNullOrEmpty()) binding.editText.setText(child.childName)
            binding.toggle.isChecked = viewModel.isCurrentChild()
            if (viewModel.getImageUri() == null) binding.avatar.setImageResource(R.drawable.default_child_avatar)
        }
        binding.subtitleText.visibility = viewModel.isHintVisible().toVisibility()
        // A text change hides the hint and records it in the view model, so the hint stays hidden
        // after a rotation.
        binding.editText.doAfterTextChanged {
            viewModel.setHintVisible(false)
            binding.subtitleText.visibility = false.toVisibility()
        }
        binding.toggle.setOnCheckedChangeListener { _, checked -> viewModel.setCurrentChild(checked) }
        binding.avatar.setOnClickListener { pickImage.launch("image/*") }
        binding.image.setOnClickListener { pickImage.launch("image/*") }
        binding.button.setOnClickListener { onSaveClicked() }

        // The save button is off while an upload runs, so a save cannot start before the image is
        // up.
        viewModel.getUploadingLiveData().observe(this) { uploading ->
            binding.progress.visibility = uploading.toVisibility()
            binding.button.isEnabled = !uploading
        }
        viewModel.uploadErrorLiveData.observe(this) {
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_LONG).show()
        }
        viewModel.savedChildName.observe(this) { finish() }
    }

    private fun onSaveClicked() {
        // Trimmed first, so a name of only spaces gets the error instead of being saved.
        val name = binding.editText.text?.toString()?.trim()
        if (name.isNullOrEmpty()) {
            binding.editText.error = getString(R.string.child_profile_name_error)
            return
        }
        viewModel.saveChild(name)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * isFinishing is false when the activity is rebuilt for a rotation, so that keeps the upload,
     * and so does a saved name.
     */
    override fun onDestroy() {
        // Leaving without saving cancels the upload and deletes images no saved child uses.
        if (isFinishing && viewModel.savedChildName.value == null) viewModel.resetUpload()
        super.onDestroy()
    }

    companion object {
        /**
         * Key of the Child parcelable that an editing caller passes. Without it the form creates a
         * new child.
         */
        const val CHILD_DATA_EXTRA = "CHILD_DATA_EXTRA"
    }
}
