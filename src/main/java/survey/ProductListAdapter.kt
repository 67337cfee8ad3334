/*
 * Shows survey answers as full-width checkbox rows. Each bind copies an answer's text, start icon
 * and selection onto a checkbox that may be recycled. The row's toggle listener writes the new
 * state back into that answer and then passes it to the callback, so the answers list carries the
 * current selection.
 */
package survey

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the survey answers as toggles; each toggle updates its answer and reports the new state.
 */
class ProductListAdapter(
    private val answers: List<SurveyAnswer>,
    private val onItemToggled: (Boolean) -> Unit
) : RecyclerView.Adapter<ProductListAdapter.Holder>() {

    class Holder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        CheckBox(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val answer = answers[position]
        // Cleared first so that setting isChecked below does not fire the listener of whichever
        // answer this row showed before, which would flip that answer.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.setText(answer.text)
        holder.checkBox.setCompoundDrawablesRelativeWithIntrinsicBounds(answer.icon, 0, 0, 0)
        holder.checkBox.isChecked = answer.isSelected
        holder.checkBox.setOnCheckedChangeListener { _, checked ->
            answer.isSelected = checked
            onItemToggled(checked)
        }
    }

    override fun getItemCount() = answers.size
}
