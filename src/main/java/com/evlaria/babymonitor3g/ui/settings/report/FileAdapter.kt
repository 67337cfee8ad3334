/*
 * Shows upload files as cards, each with a thumbnail loaded by Glide and a progress indicator, and
 * tracks at most one selected card by adapter position. Tapping a card redraws both the previous
 * and the new selection, so only the new card is raised and shows its remove button. That remove
 * button clears the selection and then hands the file to the listener. The host can also drop the
 * selection from outside through clearSelection.
 */
package com.evlaria.babymonitor3g.ui.settings.report

import app.base.BindingListAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.bugreport.UploadFile
import com.bumptech.glide.Glide
import app.binding.ProgressCardBinding
import app.data.firebase.toVisibility

private typealias FileBinding = ProgressCardBinding

class FileAdapter(

    private val listener: FileAdapter.FileListener) : BindingListAdapter<UploadFile, FileBinding>() {

  override fun createBinding(

      inflater: LayoutInflater, parent: ViewGroup) = FileBinding.inflate(inflater, parent, false)

  override fun createViewHolder(binding: FileBinding) = FileViewHolder(binding)

  /**
   * Holds the adapter position of the selected card, or NO_POSITION when none is selected.
   */
  private var selectedPosition = RecyclerView.NO_POSITION

  interface FileListener {
    fun onFileRemove(file: UploadFile)
  }

  fun clearSelection() {
    // Redraws the old row so that it rebinds as unselected; when nothing is selected, nothing
    // happens.
    selectedPosition.takeIf { it != RecyclerView.NO_POSITION }?.let {
      notifyItemChanged(it)
      selectedPosition = RecyclerView.NO_POSITION
    }
  }

  inner class FileViewHolder(

      binding: FileBinding) : BindingViewHolder(binding) {

    override fun bind(dataItem: UploadFile, position: Int) {
      bindFile(dataItem, position)
    }

    fun bindFile(

        dataItem: UploadFile, position: Int) {

      Glide.with(binding.root.context).load(dataItem.localUri).into(binding.imageView)

      binding.progressIndicator.visibility = dataItem.isProgress.toVisibility()

      // Recomputed on every bind, so a recycled holder never keeps the look of a row it showed
      // earlier.
      updateSelection(selectedPosition == adapterPosition)

      binding.cardView.setOnClickListener {

        // Repaints the previously selected card before the selection moves, otherwise it would
        // stay raised.
        selectedPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { oldPosition -> notifyItemChanged(oldPosition) }

        selectedPosition = adapterPosition

        selectedPosition.let { newPosition -> notifyItemChanged(newPosition) }
      }

      binding.closeButton.setOnClickListener {
        // Cleared first, so the selected position does not point at a row that is about to be
        // removed.
        clearSelection()
        listener.onFileRemove(dataItem)
      }
    }

    private fun updateSelection(selected: Boolean) {
      when {
        selected -> {
          // Raised elevation and a visible remove button mark the single selected card.
          binding.cardView.cardElevation = 8f
          binding.closeButton.visibility = View.VISIBLE
        }
        else -> {
          binding.cardView.cardElevation = 0f
          binding.closeButton.visibility = View.GONE
        }
      }
    }
  }
}
