/*
 * Binds each entry of ItemManager.items to a plain TextView holder, with view type 1 for sticky
 * items and 0 for the others. Each holder keeps the item it shows so the animator can ask whether
 * that item is locked.
 */
package unnamed

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Shows each item's title: sticky items as sections, the others as items. */
class LauncherAdapter(private val itemManager: ItemManager) : RecyclerView.Adapter<LauncherViewHolder>() {
    interface ItemAnimationHolder {
        fun isAnimationLocked(): Boolean
    }

    /**
     * The count is read live from items, so every change to the list needs a notify, as
     * updateItems does.
     */
    override fun getItemCount(): Int = itemManager.items.size

    override fun getItemViewType(position: Int): Int = if (itemManager.items[position].isSticky) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LauncherViewHolder =
        if (viewType == 1) SectionViewHolder(TextView(parent.context)) else ItemViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: LauncherViewHolder, position: Int) {
        holder.item = itemManager.items[position]
        // A null title shows as empty text.
        holder.view.text = holder.item?.title
    }
}

abstract class LauncherViewHolder(val view: TextView) : RecyclerView.ViewHolder(view), LauncherAdapter.ItemAnimationHolder {
    var item: LauncherItem? = null

    /**
     * False while no item is bound.
     */
    override fun isAnimationLocked(): Boolean = item?.isLocked() == true
}

class ItemViewHolder(view: TextView) : LauncherViewHolder(view)

class SectionViewHolder(view: TextView) : LauncherViewHolder(view)
