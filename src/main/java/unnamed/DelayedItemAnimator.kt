/*
 * RecyclerView animator with 120 ms change animations that skips the change animation when a view
 * holder is updated in place.
 */
package unnamed

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

class DelayedItemAnimator : DefaultItemAnimator() {

    init {
        setChangeDuration(120L)
    }

    /**
     * A holder whose animation is locked is always reused, whatever the default rule decides; any
     * holder that is not an ItemAnimationHolder makes this cast throw.
     */
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean =
        (viewHolder as LauncherAdapter.ItemAnimationHolder).isAnimationLocked() ||
            super.canReuseUpdatedViewHolder(viewHolder)

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        // When an ItemViewHolder or SectionViewHolder is rebound to itself, the change is finished
        // at once, and false tells RecyclerView that no animation was scheduled.
        return if (newHolder === oldHolder && (oldHolder is ItemViewHolder || oldHolder is SectionViewHolder)) {
            dispatchChangeFinished(oldHolder, true)
            false
        } else {
            super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY)
        }
    }
}
