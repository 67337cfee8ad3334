package survey

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces list items by the given paddings on each side.
 */
class SpacingItemDecoration(private val paddingH: Int, private val paddingV: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(paddingH, paddingV, paddingH, paddingV)
    }
}
